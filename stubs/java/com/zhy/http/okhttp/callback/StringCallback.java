/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp): receives a request's body as text.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
