/*
 * Model behind login. getData posts the phone, the password as typed and a key made by MD5 from
 * the phone, then hands one message string to the callback. formatData maps err_code to a message.
 * On code 0 it stores the phone, encrypted password and uid in preferences, fills the UserConfig
 * singleton, starts MainActivity and finishes the LoginActivity held as context. params must hold
 * the phone at index 0 and the password at index 1.
 */
package com.talsalia.yest.UI.activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.MainActivity;
import com.talsalia.yest.imp.IMode;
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
 * Login逻辑封装
 */
public class LoginMode implements IMode {

    /**
     * This must be the LoginActivity, because formatData casts it to finish the screen after
     * success.
     */
    private Context mContext;
    private ArrayList<String> params;


    public LoginMode(Context mContext,ArrayList<String> params){
        this.mContext = mContext;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // The key is the MD5 of the phone followed by a fixed string; both the key and the phone
        // are written to the debug log.
        String key = MD5.toMD5(params.get(0) + "SIGN_SALT_PLACEHOLDER");
        LogUtils.d("登录key:"+key);
        LogUtils.d("phone:"+params.get(0));

        // When offline, nothing is sent and the callback is not called.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post().url("http://biz.service.example/applogin.php")
                    .addParams("phone",params.get(0))
                    .addParams("pwd", params.get(1))
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Transport errors become a fixed message; the exception is only
                            // printed.
                            callBack.onResult("网络异常,请稍后重试");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            // An empty body makes formatData return an empty string, which is
                            // passed on unchanged.
                            String result = formatData(response);
                            callBack.onResult(result);
                        }
                    });
        }
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IMode.IGetResultListCallBack2 callBack) {

    }

    /**
     * Parse failures, a body that is not a JSON object, a missing err_code, or a success reply
     * without uid all land in the catch and return the generic message.
     */
    private String formatData(String data){
        String resultStr = "";
        LogUtils.d("登录结果:" + data);
        if(!TextUtils.isEmpty(data)){
            try {
                JsonElement jsonElement = new JsonParser().parse(data);
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                int err_code = asJsonObject.get("err_code").getAsInt();
                switch (err_code) {
                    case 0:
                        int uid = asJsonObject.get("uid").getAsInt();
                        SPUtils.put(mContext, "user_phone", params.get(0));
                        // As in HuanHaoMode, preferences get the encrypted password and
                        // UserConfig.pwd the text as entered.
                        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(params.get(1)));
                        SPUtils.put(mContext, "user_uid", uid + "");
                        SPUtils.put(mContext, "uid", uid + "");

                        UserConfig userConfig = UserConfig.getInstance();
                        userConfig.phone = params.get(0);
                        userConfig.pwd = params.get(1);
                        userConfig.uid = uid + "";

                        // The context is the login activity here, so MainActivity is started from
                        // it and the login screen is then finished, taking it off the back stack.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                        ((LoginActivity) mContext).finish();
                        resultStr = "登录成功";
                        break;
                    // Codes 1 and 2 both show the wrong-password message, and code 1 is also
                    // logged as a key error; any other code gets the generic message.
                    case 2:
                        resultStr = "登陆失败,请检查您的密码是否正确!";
                        break;
                    case 1:
                        resultStr = "登陆失败,请检查您的密码是否正确!";
                        LogUtils.d("key错误");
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
