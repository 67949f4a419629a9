/*
 * A mutable holder pairing a track id with an error code and message.
 */
package com.zalbevo.video;

final class ErrorInfo {
    String trackId;
    int code;
    String message;

    ErrorInfo() {
    }
}
