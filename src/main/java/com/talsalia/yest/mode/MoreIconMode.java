/*
 * Loads the list of extra icons from a signed POST request and converts the JSON data array into
 * MoreIcon beans with Gson. getListData sends the stored uid, password and MD5 signature, and on a
 * response passes the body through formatADData before handing the resulting list to the callback.
 */
package com.talsalia.yest.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.bean.MoreIcon;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MoreIconMode implements IMode {
    private Context mContext;
    /**
     * Holds the latest parsed list; it is replaced wholesale on each response and may become null.
     */
    private ArrayList<MoreIcon> mMoreIcons = new ArrayList<>();
    /**
     * Set to a status text on failure paths, but never returned or passed to the callback.
     */
    private String resultStr;

    public MoreIconMode(Context context) {
        this.mContext = context;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {

    }

    @Override
    public void getListData(final IGetResultListCallBack callBack) {
        String uid = (String) SPUtils.get(mContext, "user_uid", "");
        String psw = (String) SPUtils.get(mContext, "user_psw", "");
        // Offline, only a toast appears and the callback is not invoked; a network error is only
        // printed.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post()
                    .url("http://api.example/moreapi.php")
                    .addParams("uid", uid)
                    .addParams("password", psw)
                    .addParams("code", MD5.toMD5(uid + "SIGN_SALT_PLACEHOLDER"))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            mMoreIcons = formatADData(response);
                            // The status text is fixed, so callers must check the list for null to
                            // detect failure.
                            callBack.onResult("获取成功", mMoreIcons);
                        }
                    });
        } else {
            TUtlis.showShort(mContext, "网络未连接,请检查您的网络");
        }
    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    //从网络获取数据封装JSON把数据变成bean对象.
    private ArrayList<MoreIcon> formatADData(String data) {
        // Stays null unless err_code is 0, so empty input, a non-zero code or a parse error before
        // the list is created all yield null rather than an empty list.
        ArrayList<MoreIcon> moreIcons = null;
        Log.i("更多", "" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject asJsonObject = jsonParser.parse(data).getAsJsonObject();
                int result = asJsonObject.get("err_code").getAsInt();
                switch (result) {
                    case 0://数据获取成功
                        Gson gson = new Gson();
                        moreIcons = new ArrayList<>();
                        JsonArray iconString = asJsonObject.get("data").getAsJsonArray();
                        for (JsonElement jsonElement : iconString) {
                            // Gson maps each array element onto MoreIcon by field name; an element
                            // that fails to map throws into the catch, and the icons parsed before
                            // it are still returned.
                            MoreIcon moreIcon = gson.fromJson(jsonElement, MoreIcon.class);
                            moreIcons.add(moreIcon);
                        }
                        LogUtils.d("更多图标数据" + moreIcons.toString());

                        break;
                    case 1://非法操作,验证码错误
                        resultStr = "非法操作,验证码错误";
                        break;
                    case 2://暂无更多信息
                        resultStr = "暂无更多信息";
                        break;
                    default:
                        resultStr = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                resultStr = "数据解析错误";
            }
        }
        return moreIcons;
    }
}
