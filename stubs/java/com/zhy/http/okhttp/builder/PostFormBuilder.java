/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp): collects a form post.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.RequestCall;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostFormBuilder {
    private final OkHttpClient mClient;
    private final FormBody.Builder mForm = new FormBody.Builder();
    private String mUrl;

    public PostFormBuilder(OkHttpClient client) {
        mClient = client;
    }

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        // Null is sent as an empty string here, while okhttputils passes null on to okhttp3's
        // FormBody.Builder, which throws.
        mForm.add(key, value == null ? "" : value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(mClient, new Request.Builder().url(mUrl).post(mForm.build()).build());
    }
}
