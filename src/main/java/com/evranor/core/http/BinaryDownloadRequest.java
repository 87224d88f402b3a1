/*
 * Splits a raw reply into a success hook and a failure hook that subclasses override; both do
 * nothing here.
 */
package com.evranor.core.http;

import android.content.Context;

import org.apache.http.Header;

/**
 * Downloads the bytes at getUrl(); execute() runs off the main thread.
 */
public class BinaryDownloadRequest extends RequestBase {

    public BinaryDownloadRequest(Context context, RequestClient client) {
        super(context, client);
    }

    protected void onSuccess(byte[] result, Header[] headers) {
    }

    public void onFailure(int statusCode, String message) {
    }

    @Override
    public void onResponse(int statusCode, byte[] body, Header[] headers) {
        // Success needs a body and a 2xx status; a null body is a connection failure, otherwise
        // the message is the status and the body as text, e.g. 404 with body "gone" gives
        // "404-gone".
        if (body != null && statusCode >= 200 && statusCode < 300)
            onSuccess(body, headers);
        else
            onFailure(statusCode, body == null ? "connection failed" : statusCode + "-" + new String(body));
    }
}
