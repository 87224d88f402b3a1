/*
 * Two-way outcome: a result object, or a status code and message.
 */
package com.evranor.core.callback;

public interface ResponseCallback {
    void onSuccess(Object result);

    void onFailure(int statusCode, String message);
}
