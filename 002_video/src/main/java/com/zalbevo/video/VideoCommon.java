/*
 * Carries an HTTP status code, a message and the raw response, and is unchecked, so it can be
 * thrown without being declared.
 */
package com.zalbevo.video;

/**
 * 请求结果：HTTP 状态码与原始响应；网络异常时作为异常抛出.
 */
public final class VideoCommon extends RuntimeException {
    private int code;
    private String orgResponse;

    /**
     * Leaves code at 0 and the response null.
     */
    public VideoCommon() {
    }

    public VideoCommon(int code, String msg, String orgResponse) {
        super(msg);
        this.code = code;
        this.orgResponse = orgResponse;
    }

    public int getCode() {
        return code;
    }

    public String getOrgResponse() {
        return orgResponse;
    }
}
