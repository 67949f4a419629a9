package com.zalbevo.video;

final class ErrorInfo {
    String detail;
    int code;
    String message;

    ErrorInfo() {
    }
}
