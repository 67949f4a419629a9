package com.zalbevo.video;

/**
 * One HTTP result: the status code, a message and the response body. HttpUtil also throws it to
 * report a failure (code -1 for a network error).
 */
final class VideoCommon extends RuntimeException {

    private final int code;
    private final String orgResponse;

    VideoCommon() {
        this(0, "", "");
    }

    VideoCommon(int code, String msg) {
        this(code, msg, "");
    }

    VideoCommon(int code, String msg, String orgResponse) {
        super(msg);
        this.code = code;
        this.orgResponse = orgResponse;
    }

    int getCode() {
        return code;
    }

    String getOrgResponse() {
        return orgResponse;
    }
}
