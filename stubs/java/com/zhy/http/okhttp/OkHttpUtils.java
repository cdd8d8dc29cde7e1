/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry here serves: only
 * the members this app calls. The request itself is made by the served okhttp3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder(CLIENT);
    }
}
