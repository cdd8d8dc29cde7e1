/*
 * Sends a password change to the server and turns the reply into a message for the presenter's
 * callback. getData reads the stored phone from SPUtils and posts it with both passwords, each
 * passed through Misc.cryptDataByPwd, plus an MD5 sign. It hands the text from formatData, or a
 * network error text, to callBack.onResult. The "user_psw" preference is rewritten only after the
 * server returns result 0.
 */
package com.talsalia.yest.UI.activity.changsepsw;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ChangePswMode implements IMode {

    private Context mContext;
    /**
     * Index 0 holds the old password and index 1 the new one, as filled by ChangePswActivity.
     */
    private ArrayList<String> params;

    public ChangePswMode(Context mContext, ArrayList<String> params) {
        this.mContext = mContext;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        String phone = (String) SPUtils.get(mContext, "user_phone", "");
        // With no connection the callback gets the not-connected message at once, and no request
        // is made.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils
                    .post()
                    .url("http://mob.vendor.example:8899/change_pwd")
                    .addParams("phone", phone)
                    .addParams("old_pwd", Misc.cryptDataByPwd(params.get(0)))
                    .addParams("new_pwd", Misc.cryptDataByPwd(params.get(1)))
                    .addParams("sign", MD5.toMD5(phone + "SIGN_SALT_PLACEHOLDER"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            callBack.onResult("网络异常,请稍后再试");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            String result = formatData(response);
                            callBack.onResult(result);
                        }
                    });
        } else {
            callBack.onResult("网络未连接,请检查您的网络");
        }

    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * A null or empty response returns "". A parsed code with no matching case, for example -5,
     * also returns "". Unparsable JSON, or a missing "result" key (get returns null), lands in the
     * catch and yields the network error text. Example: {"result":-2} gives the
     * original-password-wrong message.
     */
    private String formatData(String data) {
        String resultStr = "";
        boolean empty = TextUtils.isEmpty(data);
        try {
            if (!empty) {
                JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                int result = asJsonObject.get("result").getAsInt();
                switch (result) {
                    case -10:
                        resultStr = "后台程序错误";
                        break;
                    case 0:
                        // On success the new password is stored already encrypted.
                        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(params.get(1)));
                        resultStr = "密码修改成功";
                        break;
                    case -6:
                        resultStr = "Sign错误";
                        break;
                    case -2:
                        resultStr = "原密码错误";
                        break;
                    case -3:
                        resultStr = "参数错误";
                        break;
                    case -4:
                        resultStr = "新密码和旧密码不能相同";
                        break;
                }
            }
        } catch (Exception e) {
            resultStr = "网络异常,请稍后再试";
        }
        return resultStr;
    }
}
