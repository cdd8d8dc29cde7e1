/*
 * Sends a freshly generated six-digit code to a phone number through an HTTP POST and reports a
 * message string to the caller's callback. getData creates the code, reads the agent id from a raw
 * properties resource and posts both with the phone number. Then either formatData or the error
 * branch picks the message. The code is saved to shared preferences only when the send counts as
 * successful, and the static checkCode later compares user input with that saved value. vCode is
 * instance state read by both callback paths, so a second send on the same instance replaces the
 * code that earlier callbacks will store.
 */
package com.talsalia.yest.mode;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.R;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;

import okhttp3.Call;

public class VerificationCodeMode implements IMode {
    private Context mContext;
    private String phone;
    /**
     * The last generated code, kept so the asynchronous callbacks can save it after the request
     * completes.
     */
    private String vCode;

    public VerificationCodeMode(Context context, String phone) {
        this.mContext = context;
        this.phone = phone;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // The agent id is looked up in the raw properties stream under a key taken from a string
        // resource.
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.aicall);
        String agent_id = Common.getValueForPro(inputStream, mContext.getString(R.string.setting_reg_agent_id));
        // The code is generated before the connectivity check, so a new one replaces vCode even
        // when nothing is sent.
        vCode = getSix();

        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils
                    .post()
                    .url("http://api.example/msgapi.php")
                    .addParams("phone", phone)
                    .addParams("time", "120")
                    .addParams("vcode", vCode)
                    .addParams("agentid", agent_id)
                    .build()
                    .connTimeOut(500000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // a timeout is still treated as a sent code
                            if (e instanceof SocketTimeoutException) {
                                callBack.onResult("发送验证码成功");
                                SPUtils.put(mContext, "verification_code", vCode);
                            } else {
                                callBack.onResult("网络异常,请稍后再试");
                            }
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            // formatData both chooses the message and saves the code on success;
                            // an empty response body yields an empty string for the callback.
                            String result = formatData(response);
                            LogUtils.e("发送验证码成功::" + result);
                            callBack.onResult(result);
                        }
                    });
        } else {
            // With no connection only a toast is shown and the callback is never invoked, so
            // callers waiting on onResult get nothing.
            TUtlis.showToast(mContext, "网络异常,请稍后再试");
        }
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {
    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }

    /**
     * Maps the JSON reply to a message: err_code 0 means sent and stores vCode, 1 returns the
     * reply's err_msg text, and any other code falls to the generic network message. A non-JSON
     * body or a missing field throws, is caught, and gives the generic network message too. For
     * example {"err_code":1,"err_msg":"x"} yields "x" and nothing is stored.
     */
    private String formatData(String httpResult) {
        String toastMsg = "";
        LogUtils.d("发送验证码结果:" + httpResult);
        if (!TextUtils.isEmpty(httpResult)) {
            try {
                JsonObject jsonIn = new JsonParser().parse(httpResult).getAsJsonObject();
                int code = jsonIn.get("err_code").getAsInt();
                switch (code) {
                    case 0:
                        toastMsg = "发送成功";
                        SPUtils.put(mContext, "verification_code", vCode);
                        break;
                    case 1:
                        toastMsg = jsonIn.get("err_msg").getAsString();
                        break;
                    default:
                        toastMsg = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                toastMsg = "网络异常,请稍后再试";
            }
        }
        return toastMsg;
    }

    /**
     * 输入的验证码是否为最近发送成功的那个
     */
    public static boolean checkCode(Context context, String code) {
        // Null or empty input is rejected first; otherwise the input must equal the code saved by
        // the latest successful send.
        return !TextUtils.isEmpty(code) && code.equals(SPUtils.get(context, "verification_code", ""));
    }

    /**
     * nextInt(1000000) gives 0 to 999999, and the retry keeps only 100000 to 999999; for example a
     * draw of 42315 has five characters and causes another draw, while about nine in ten draws
     * pass at once.
     */
    public String getSix() {
        SecureRandom rad = new SecureRandom();
        String result = rad.nextInt(1000000) + "";
        // retry until the code has exactly six digits
        if (result.length() != 6) {
            return getSix();
        }
        return result;
    }
}
