package com.evranor.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Map;

import org.apache.http.Header;

/**
 * One HTTP request: subclasses give the URL and method and take the reply in onResponse.
 */
public class RequestBase {
    protected Context mContext;
    protected RequestClient mClient;
    protected RequestParams mParams;

    public RequestBase(Context context, RequestClient client) {
        this(context, client, null);
    }

    public RequestBase(Context context, RequestClient client, RequestParams params) {
        mContext = context;
        mClient = client;
        mParams = params;
    }

    public String getUrl() {
        return "";
    }

    public String getMethod() {
        return "GET";
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public RequestParams getParams() {
        return mParams;
    }

    // The status, the body and the headers; a connection failure gives a null body.
    public void onResponse(int statusCode, byte[] body, Header[] headers) {
    }

    // Sends the request on the calling thread.
    public void doRequest() {
        mClient.execute(this);
    }

    // Sends the request on a new thread.
    public void execute() {
        new Thread() {
            @Override
            public void run() {
                doRequest();
            }
        }.start();
    }

    protected boolean shouldEscapeAmp() {
        return false;
    }

    public void showError(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
