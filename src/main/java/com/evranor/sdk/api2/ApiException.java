/*
 * Carries a failed API status out of parseResponse: the message is the server's errorMsg,
 * responseCode is the status, and response can hold the full ApiResponse that
 * BaseRequest.onResponse reads.
 */
package com.evranor.sdk.api2;

public class ApiException extends Exception {
    private ApiResponse response = null;
    private int responseCode;

    /**
     * 自定义失败的异常
     */
    public ApiException(String message) {
        super(message);
    }

    /**
     * 自定义失败的异常
     * @param responseCode 错误码
     */
    public ApiException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    /**
     * 自定义失败的异常
     * @param message 异常消息
     * @param apiResponse response
     */
    public ApiException(String message, ApiResponse apiResponse) {
        // apiResponse must not be null, and its status becomes responseCode.
        this(message, apiResponse.getResponseCode());
        response = apiResponse;
    }

    public ApiResponse getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponse(ApiResponse response) {
        this.response = response;
    }
}
