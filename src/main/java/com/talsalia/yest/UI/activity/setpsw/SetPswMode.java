/*
 * Posts a password-reset request with the phone, the new password and a key made from the MD5 of
 * the phone plus a fixed suffix. It turns the reply into one user-facing message and passes it to
 * the callback. With no connection, no request is made and the offline text is returned straight
 * away. A reply with err_code 0 also saves the phone and the password, after Misc.cryptDataByPwd,
 * through SPUtils.
 */
package com.talsalia.yest.UI.activity.setpsw;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 接口数据请求类
 */
public class SetPswMode implements IMode {
    private Context mContext;
    /**
     * This list must hold the phone at index 0 and the password at index 1; getData and formatData
     * both read it by position.
     */
    private ArrayList<String> params;

    public SetPswMode(Context mContext, ArrayList<String> params) {
        this.mContext = mContext;
        this.params = params;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
        // When offline, the callback runs synchronously inside getData, before it returns.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils
                    .post()
                    .url("http://api.example/apprepwd.php")
                    .addParams("phone", params.get(0))
                    .addParams("pwd", params.get(1))
                    .addParams("key", MD5.toMD5(params.get(0) + "YOUR_KEY_SALT"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A transport failure gives the same text as a bad key or an unknown
                            // code, so the screen cannot tell them apart.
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
     * 对获取到的数据进行解析判断
     */
    private String formatData(String data) {
        // A null or empty body skips parsing and returns "", which the caller does not treat as
        // success.
        String resultStr = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                // A body that is not a JSON object, or has no err_code, throws here; the catch
                // below turns that into the generic network message.
                int result = new JsonParser().parse(data).getAsJsonObject().get("err_code").getAsInt();
                switch (result) {
                    case 0:
                        // Credentials are saved only on code 0, so a failed reset leaves the
                        // earlier stored values unchanged.
                        SPUtils.put(mContext, "user_phone", params.get(0));
                        SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(params.get(1)));
                        resultStr = "密码修改成功";
                        break;
                    case 1:
                        resultStr = "网络异常,请稍后再试";
                        LogUtils.d("key错误");
                        break;
                    case 2:
                        resultStr = "用户不存在";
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
