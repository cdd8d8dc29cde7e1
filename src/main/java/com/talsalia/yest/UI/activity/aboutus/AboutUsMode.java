/*
 * Checks for an app update. getData reads the installed version name, posts it together with the
 * platform name to the update endpoint through OkHttpUtils, and turns the reply into a single
 * message string for the caller's callback. formatData maps the server's err_code to that message
 * and falls back to a generic network-error text.
 */
package com.talsalia.yest.UI.activity.aboutus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AboutUsMode implements IMode {

    private Context mContext;

    public AboutUsMode(Context context) {
        mContext = context;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // Sent empty if the package lookup fails.
        String version = "";
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean isConnected = NetUtils.isConnected(mContext);
        // When offline, only a toast is shown and callBack is never invoked, so callers must not
        // wait on it.
        if (isConnected) {
            OkHttpUtils.post()
                    .url("http://api.service.example/updateapi.php")
                    .addParams("pv", "Android")
                    .addParams("v", version)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Transport failures reach the callback as a fixed error message, not
                            // as an exception.
                            callBack.onResult("网络异常,请稍后重试");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            String result = formatData(response);
                            callBack.onResult(result);
                        }
                    });
        } else {
            TUtlis.showShort(mContext, "网络未连接,请检查您的网络");
        }
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * 对结果进行判断和分析返回错误信息
     */
    private String formatData(String data) {
        // Returned unchanged for an empty or null response, so the caller then receives an empty
        // string.
        String resultStr = "";
        boolean empty = TextUtils.isEmpty(data);
        try {
            if (!empty) {
                JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                int result = asJsonObject.get("err_code").getAsInt();
                switch (result) {
                    case 0:
                        // This only checks that data is a JSON array; its contents are not read.
                        // If data is missing or is not an array, the exception goes to the catch
                        // below and the generic error text is returned.
                        asJsonObject.get("data").getAsJsonArray();
                        resultStr = "有新版本";
                        break;
                    case 1:

                        // Example: {"err_code":1,"err_msg":"latest"} returns latest.
                        resultStr = asJsonObject.get("err_msg").getAsString();
                        LogUtils.d("暂无更新");
                        break;
                    default:
                        resultStr = "网络异常,请稍后再试";
                        break;

                }

            }
        } catch (Exception e) {
            // Covers invalid JSON, a missing err_code and wrong field types in the same way.
            resultStr = "网络异常,请稍后再试";
        }
        return resultStr;
    }
}
