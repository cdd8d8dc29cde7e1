/*
 * Sends the sign-up request and, on success, logs the new user in locally. It saves the phone, the
 * encrypted password and the uid to preferences, fills the UserConfig singleton, opens
 * MainActivity and finishes the register screen. The agent id is read from a bundled raw resource
 * before each request. Server replies are reduced to one message string for IGetResultCallBack;
 * when offline, it toasts directly and the callback is not called.
 */
package com.talsalia.yest.UI.activity.register;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.MainActivity;
import com.talsalia.yest.R;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.talsalia.yest.tools.UserConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;

public class RegisterMode implements IMode {

    private Context mContext;
    private ArrayList<String> params;

    public RegisterMode(Context context, ArrayList<String> data) {
        mContext = context;
        params = data;
    }

    /**
     * 格式:phone=$phone&pwd=$pwd&agentid=$agentId&key=$key
     *
     * @param callBack
     */
    @Override
    public void getData(IGetResultCallBack callBack) {

        // Common.getValueForPro looks up the key named by setting_reg_agent_id inside the raw
        // aicall resource.
        InputStream in = mContext.getResources().openRawResource(R.raw.aicall);
        String agent_id = Common.getValueForPro(in, mContext.getString(R.string.setting_reg_agent_id));

        if (NetUtils.isConnected(mContext)) {
            // The key parameter is the MD5 of the phone number followed by a fixed salt. An
            // err_code of 1 in the reply is logged as a key error.
            OkHttpUtils
                    .post()
                    .url("http://biz.service.example/appreg.php")
                    .addParams("phone", params.get(0)) // 手机号码

                    .addParams("pwd", params.get(1))  //password
                    .addParams("agentid", agent_id)  // agent id
                    .addParams("key", MD5.toMD5(params.get(0) + "<SIGN_SALT>"))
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
            // Unlike the error and response paths, this branch reports through a toast and never
            // calls callBack.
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
     * Json 数据解析
     *
     * @param data
     * @return
     */
    private String formatData(String data) {
        String resultStr = "";
        // An empty body gives an empty result string rather than an error message.
        if (TextUtils.isEmpty(data)) {
            return resultStr;
        }

        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            // Example: {"err_code":0,"uid":1234} stores "1234" under both user_uid and uid. A
            // missing err_code or a non-numeric uid throws and ends in the generic error text.
            int result = jsonObject.get("err_code").getAsInt();
            switch (result) {
                case 0:
                    int code = jsonObject.get("uid").getAsInt();   //用户 Id
                    SPUtils.put(mContext, "user_phone", params.get(0));
                    // Preferences hold the password only after Misc.cryptDataByPwd, while
                    // UserConfig below keeps the value as entered.
                    SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(params.get(1)));
                    SPUtils.put(mContext, "user_uid", code + "");
                    SPUtils.put(mContext, "uid", code + "");

                    UserConfig instance = UserConfig.getInstance();
                    instance.phone = params.get(0);
                    instance.pwd = params.get(1);
                    instance.uid = code + "";

                    //启动进入主页面
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    // This cast needs mContext to be the RegisterActivity. Any other context
                    // throws here, and the catch turns that into the generic error after the
                    // preferences are written and MainActivity is started.
                    RegisterActivity activity = (RegisterActivity) mContext;
                    activity.finish();
                    resultStr = "注册成功";
                    break;
                case 1:
                    resultStr = "网络异常,请稍后再试";
                    // The user sees the generic network message; the key error is only logged.
                    LogUtils.d("key错误");
                    break;
                case 2:
                    resultStr = "用户已存在!";
                    break;
                default:
                    resultStr = "网络异常,请稍后再试";
                    break;

            }
        } catch (Exception e) {
            resultStr = "网络异常,请稍后再试";
        }
        return resultStr;
    }

}
