/*
 * Performs one request synchronously on the calling thread: it reads the method, params, URL and
 * headers from the RequestBase, redirects the URL when sdk.server is set, sends POST params as a
 * form body and other methods' params as a query, and reads the whole reply. Status, body and
 * headers then go to request.onResponse, posted to the handler when one was given and run inline
 * otherwise. An IOException leaves a null body, and the status stays -1 unless the response code
 * was already read.
 */
package com.evranor.core.http;

import android.os.Handler;

import com.evranor.core.ui.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Sends requests over HttpURLConnection and hands each reply to its request on the handler's thread.
 */
public class RequestClient {
    /**
     * Null means replies run on the thread that called execute.
     */
    private final Handler handler;

    public RequestClient(Handler handler) {
        this.handler = handler;
    }

    public void execute(final RequestBase request) {
        int status = -1;
        byte[] body = null;
        Header[] headers = null;
        HttpURLConnection connection = null;
        try {
            String method = request.getMethod();
            String params = request.getParams() == null ? "" : request.getParams().toString();
            String url = resolveUrl(request.getUrl());
            // Params go into the query only for non-POST methods, joined with & when the URL
            // already has a query, e.g. path /p?x=1 plus params a=2 becomes /p?x=1&a=2.
            if (!"POST".equals(method) && params.length() > 0)
                url += (url.contains("?") ? "&" : "?") + params;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            Map<String, String> requestHeaders = request.getHeaders();
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    // Headers with null values are skipped instead of being sent.
                    if (entry.getValue() != null)
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // setDoOutput and the content type must be set before getOutputStream, which opens the
            // connection.
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            status = connection.getResponseCode();
            // For 4xx and 5xx the body comes from the error stream, since getInputStream throws
            // there; a missing stream gives an empty non-null body, so the reply does not look
            // like a connection failure.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? new byte[0] : FileUtil.readAll(in);
            headers = toHeaders(connection.getHeaderFields());
        } catch (IOException e) {
            // Drops any partial body so the request sees a connection failure.
            body = null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        // Delivery comes after the finally block, so the connection is already disconnected when
        // the callback runs.
        deliver(request, status, body, headers);
    }

    /**
     * The system property sdk.server (e.g. http://127.0.0.1:18080) sends every request to that
     * origin with the URL's own path and query; an empty URL goes to its root. Unset, the URL stays.
     */
    static String resolveUrl(String url) throws IOException {
        String server = System.getProperty("sdk.server");
        if (server == null || server.length() == 0)
            return url;
        String file = (url == null || url.length() == 0) ? "" : new URL(url).getFile();
        return server.replaceAll("/+$", "") + (file.length() == 0 ? "/" : file);
    }

    private void deliver(final RequestBase request, final int status, final byte[] body, final Header[] headers) {
        Runnable reply = new Runnable() {
            @Override
            public void run() {
                request.onResponse(status, body, headers);
            }
        };
        if (handler != null)
            handler.post(reply);
        else
            reply.run();
    }

    private static Header[] toHeaders(Map<String, List<String>> fields) {
        List<Header> headers = new ArrayList<Header>();
        // HttpURLConnection lists the status line under a null key, which is skipped; a field with
        // several values becomes one Header per value.
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if (field.getKey() == null)
                continue;
            for (String value : field.getValue())
                headers.add(new BasicHeader(field.getKey(), value));
        }
        return headers.toArray(new Header[0]);
    }
}
