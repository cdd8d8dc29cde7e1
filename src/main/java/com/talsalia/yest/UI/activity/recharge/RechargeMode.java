/*
 * Submits a recharge card to the payment service as an HTTP POST and turns the outcome into a
 * user-facing message passed to IGetResultCallBack. The card number and password come from the
 * constructor list, the user id from preferences and the app version from the package manager.
 * Each branch (offline, failed request or parsed reply) ends in exactly one onResult call. Only
 * getData does work; the two list methods are empty.
 */
package com.talsalia.yest.UI.activity.recharge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.Call;

public class RechargeMode implements IMode {

    private Context mContext;
    private ArrayList<String> params;

    public RechargeMode(Context context, ArrayList<String> data) {
        mContext = context;
        params = data;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {
        // RegisterMode stores "user_uid" after a successful sign-up. The default here is an empty
        // string, which is still sent and signed.
        String uid = (String) SPUtils.get(mContext, "user_uid", "");

        String version = "";
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        // If the package lookup fails, the version stays an empty string and the request still
        // goes out.
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (NetUtils.isConnected(mContext)) {
            // The sign value is the MD5 of the uid followed by a fixed salt, so it changes only
            // when the stored uid changes. The src, paytype and goodstype values are constants for
            // this request.
            OkHttpUtils
                    .post()
                    .url("http://pay.service.example/recharge/service/easypay.php")
                    .addParams("uid", uid)
                    .addParams("src", "20")
                    .addParams("paytype", "98")
                    .addParams("goodstype", "2")
                    .addParams("cardno", params.get(0))
                    .addParams("cardpwd", params.get(1))
                    .addParams("pv", "Android")
                    .addParams("v", version)
                    .addParams("sign", MD5.toMD5(uid + "<SIGN_SALT>"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A socket timeout gets the same text as server result 0 (submitted,
                            // check the balance after two minutes). Other failures get the network
                            // error message.
                            if(e instanceof SocketTimeoutException){
                                callBack.onResult("提交成功正在处理中，请在2分钟以后查询余额");
                            }else{
                                callBack.onResult("网络异常,请稍后重试");
                                e.printStackTrace();
                            }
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

    private String formatData(String data) {
        String resultStr = "";
        // A null or empty body yields an empty string, which is passed on to the caller unchanged.
        if (TextUtils.isEmpty(data)) {
            return resultStr;
        }

        try {
            // Example: a body of {"result":-2} maps to the card-invalid-or-used message. A body
            // without "result", or one that is not a JSON object, throws and ends in the catch's
            // generic text.
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            switch (result) {
                case 0:
                    resultStr = "提交成功正在处理中，请在2分钟以后查询余额";
                    break;
                case -1:
                    resultStr = "卡号或密码错误!";
                    break;
                case -2:
                    resultStr = "充值卡无效或已被使用!";
                    break;
                case -3:
                    resultStr = "充值帐号错误!";
                    break;
                case -4:
                    resultStr = "已过有效期!";
                    break;
                case -5:
                    resultStr = "充值金额错误!";
                    break;
                case -6:
                    resultStr = "充值卡号格式错误!";
                    break;
                case -7:
                    resultStr = "充值密码格式错误!";
                    break;
                case -9:
                    resultStr = "充值卡号或者密码错误!";
                    break;
                case 1:
                    // Only result 1 shows server text, taken from the emsg field as is.
                    resultStr = jsonObject.get("emsg").getAsString();
                    break;
                // Codes not listed, such as -8, get the generic retry message.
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
