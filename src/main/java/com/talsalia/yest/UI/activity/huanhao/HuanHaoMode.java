/*
 * Model behind the number change. getData posts the stored old number, the new number, the
 * encrypted password and an MD5 signature of the old number, then reports one message string to
 * the callback. formatData maps the server's result code to a message. On success it also rewrites
 * the stored phone, password and uid, updates the UserConfig singleton, logs in to SIP with the
 * new number and finishes the hosting activity. params must hold the new number at index 0 and the
 * password at index 1.
 */
package com.talsalia.yest.UI.activity.huanhao;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.linpone.Loginsip;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.UserConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 更换号码逻辑封装
 */
public class HuanHaoMode implements IMode {

    /**
     * This must be a HuanHaoActivity, because formatData casts it to finish the screen on success.
     */
    private Context mContext;
    private ArrayList<String> params;


    public HuanHaoMode(Context mContext, ArrayList<String> params) {
        this.mContext = mContext;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // The old number comes from preferences, not from the screen's field.
        String phone = (String) SPUtils.get(mContext, "user_phone", "");
        // When offline, the callback gets a message at once and no request is sent.
        if (NetUtils.isConnected(mContext)) {
            // The sign is the MD5 of the old number joined with a fixed string, so it depends only
            // on the stored phone; the password is passed through Misc.cryptDataByPwd before
            // sending.
            OkHttpUtils.post().url("http://mob.service.example:8899/change_phone")
                    .addParams("old_phone", phone)
                    .addParams("new_phone", params.get(0))
                    .addParams("pwd", Misc.cryptDataByPwd(params.get(1)))
                    .addParams("sign", MD5.toMD5(phone + "SIGN_SALT_PLACEHOLDER"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Transport failures give the same generic message as an unknown result code;
                    // the exception is only printed.
                    callBack.onResult("网络异常,请稍后再试");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    // An empty or null body makes formatData return an empty string, which is
                    // still passed to the callback.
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
    public void getListData2(IMode.IGetResultListCallBack2 callBack) {

    }

    /**
     * Parse errors, a body that is not a JSON object, or a missing result field all land in the
     * catch and return the generic network message.
     */
    private String formatData(String data) {
        String resultStr = "";
        LogUtils.e("更换号码:"+data);
        if(!TextUtils.isEmpty(data)){
            try {
                JsonElement jsonElement = new JsonParser().parse(data);
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                int result = asJsonObject.get("result").getAsInt();
                switch (result) {
                    case 0:
                        // The uid is read before anything is saved, so a success reply without uid
                        // saves nothing and ends in the catch.
                        int uid = asJsonObject.get("uid").getAsInt();
                        SPUtils.put(mContext, "user_phone", params.get(0));
                        // Preferences keep the encrypted password, while UserConfig.pwd below
                        // keeps the text as entered.
                        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(params.get(1)));
                        // The same uid is written under two keys, user_uid and uid.
                        SPUtils.put(mContext, "user_uid", uid + "");
                        SPUtils.put(mContext, "uid", uid + "");

                        UserConfig userConfig = UserConfig.getInstance();
                        userConfig.phone = params.get(0);
                        userConfig.pwd = params.get(1);
                        userConfig.uid = uid + "";

                        try {
                            // A SIP login failure is only printed; the change is still reported as
                            // successful and the screen is finished.
                            Loginsip sip = new Loginsip(mContext);
                            sip.genericLogIn(params.get(0), params.get(1), "", uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((HuanHaoActivity) mContext).finish();
                        resultStr = "改绑成功!";
                        break;
                    // Codes -2 to -6 each map to a fixed message; any other code gets the generic
                    // network message.
                    case -2:
                        resultStr = "密码错误!";
                        LogUtils.d("key错误");
                        break;
                    case -3:
                        resultStr = "新手机号错误!";
                        break;
                    case -4:
                        resultStr = "新手机号已被注册绑定!";
                        break;
                    case -5:
                        resultStr = "账户余额小于30，不允许改绑!";
                        break;
                    case -6:
                        resultStr = "Sign错误!";
                        break;
                    default:
                        resultStr = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                resultStr = "网络异常,请稍后再试";
            }
        }
        return resultStr;
    }
}
