/*
 * Sends a form POST and returns the response body as a string. It URL-encodes the parallel keys
 * and values arrays into one body, posts it with 10-second timeouts, and reads the whole reply as
 * UTF-8. Any exception along the way, including an HTTP error status, turns into an empty string,
 * so callers cannot tell a failure from an empty reply.
 */
package com.talsalia.yest.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步的表单POST请求,在后台线程调用
 */
public class HttpUtils {

    /**
     * 以keys/values为表单提交到url,返回响应内容;失败时返回空字符串
     */
    public String getJson(String url, String[] keys, String[] values, int type) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Driven by keys.length, so values must be at least that long, and a null value is
            // sent as empty. For example, keys {"phone","pwd"} with values {"1","a b"} give
            // "phone=1&pwd=a+b".
            for (int i = 0; i < keys.length; i++) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keys[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // The body is written and closed before getInputStream, which completes the request
            // and reads the status. An error status makes getInputStream throw, which leads to "".
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
            // loop stops only there.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on success and failure alike, releasing the connection either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
