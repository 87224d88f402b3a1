/*
 * Holds one reply's status, server error code and message. Both parseResponse methods build one
 * for every reply whose status is not CODE_SUCCESS, and onResponse prefers errorCode over the
 * status when errorCode is nonzero.
 */
package com.evranor.sdk.api2;

public class ApiResponse
{
    /** 请求成功 */
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;

    private int responseCode = 0;
    private String message = null;
    private int errorCode = 0;
    
    public ApiResponse() {}
    
    public ApiResponse(int statusCode, int errorCode, String message) {
        this.responseCode = statusCode;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
    
    /**
     * Only the status 1000 counts as success; the default 0 from the no-argument constructor does
     * not.
     */
    public boolean isSuccess() {
        return responseCode == CODE_SUCCESS;
    }
    
}
