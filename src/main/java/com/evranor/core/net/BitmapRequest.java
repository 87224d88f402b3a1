/*
 * Turns a raw reply into one of three hooks: a decoded Bitmap, an error with a code, or a
 * connection error. By default only onError does anything, logging the code and the message.
 */
package com.evranor.core.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evranor.core.http.RequestBase;
import com.evranor.core.http.RequestClient;
import com.evranor.core.ui.LogUtil;

import org.apache.http.Header;

/**
 * Loads the image at getUrl() as a Bitmap; execute() runs off the main thread.
 */
public class BitmapRequest extends RequestBase {

    public BitmapRequest(Context context, RequestClient client) {
        super(context, client);
    }

    public void onResponse(Bitmap result, Header[] headers) {
    }

    public void onError(int errorCode, String errorMessage) {
        LogUtil.logDebug("BitmapRequest", errorCode + "-" + errorMessage);
    }

    public void onConnectionError(String connError) {
    }

    @Override
    public void onResponse(int statusCode, byte[] body, Header[] headers) {
        // A null body is how RequestClient signals a failed connection.
        if (body == null) {
            onConnectionError("请求失败，请稍后重试！");
        } else if (statusCode < 200 || statusCode >= 300) {
            // A non-2xx status is passed as the code, and the message repeats it before its text,
            // e.g. 500 gives "500-服务端异常".
            onError(statusCode, statusCode + "-服务端异常");
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            // decodeByteArray returns null for bytes it cannot decode, so a 2xx reply that is not
            // an image reports code -1.
            if (bitmap == null)
                onError(-1, "not an image");
            else
                onResponse(bitmap, headers);
        }
    }
}
