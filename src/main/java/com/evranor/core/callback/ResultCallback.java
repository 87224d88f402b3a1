/*
 * Outcome callback that carries text content for both success and failure.
 */
package com.evranor.core.callback;

public interface ResultCallback {
    void onSuccess(String content);

    void onFailure(String content);
}
