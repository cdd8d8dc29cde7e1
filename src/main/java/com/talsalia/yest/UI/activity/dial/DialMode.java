/*
 * Sends the call request for one number to the dial server and turns the JSON reply into a message
 * for the caller. getData reads the stored uid and password and the app version name. It posts
 * them with the number and a sign, an MD5 of the uid plus a fixed suffix, and passes the resulting
 * text to the callback. formatData maps the reply's numeric result code to a Chinese message; code
 * 0 gives the exact success text that DialActivity checks for. The list methods required by IMode
 * do nothing here.
 */
package com.talsalia.yest.UI.activity.dial;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/*
* 应用模块功能：呼叫
* 模块主要功能（业务功能点）：打电话的接口调用
* */
public class DialMode implements IMode {
    /**
     * Both are set in the constructor and never changed, so one instance always requests the same
     * number.
     */
    private Context mContext;
    private String phoneNumber;

    public DialMode(Context context,String phone) {
        this.mContext=context;
        this.phoneNumber=phone;
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：拨打电话
    * 参数：callBack 结果回调
    * 返回值：无
    *  */
    @Override
    public void getData(final IGetResultCallBack callBack) {
        // Empty strings are sent when these keys hold nothing.
        String pwd = (String) SPUtils.get(mContext, "user_psw", "");
        String uid = (String) SPUtils.get(mContext, "user_uid", "");
        String versionName ="";
        PackageManager manager = mContext.getPackageManager();
        try {
            // The version name is sent as parameter v; if the package lookup fails it stays empty.
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
                    0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no network, only a short toast is shown and the callback is never called, so
        // DialActivity gets no setData and schedules no delayed close.
        if (NetUtils.isConnected(mContext)) {
            // The sign is the MD5 of the uid followed by a fixed suffix, so it changes only with
            // the uid; echo and pv are sent as fixed values.
            OkHttpUtils.post().url("http://mob.dialservice.example:8899/call")
                    .addParams("uid", uid)
                    .addParams("pwd", pwd)
                    .addParams("called", phoneNumber)
                    .addParams("echo", "1")
                    .addParams("pv", "Android")
                    .addParams("v", versionName)
                    .addParams("sign", MD5.toMD5(uid + "SIGN_SALT_PLACEHOLDER"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Transport failures reach the callback as a retry message, not the success
                    // text, so the screen only toasts it.
                    callBack.onResult("网络异常,请稍后重试");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    // The raw body goes through formatData first, so the callback gets one of its
                    // messages, which can be empty.
                    String result = formatData(response);
                    callBack.onResult(result);
                }
            });
        }else {
            TUtlis.showShort(mContext, "网络未连接,请检查您的网络");
        }
    }

    @Override
    public void getListData(IGetResultListCallBack listCallBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 listCallBack2) {

    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：解析拨打电话接口的返回结果
    * 参数：data 接口返回数据
    * 返回值：String 提示信息
    *  */
    private String formatData(String data){
        String resultStr = "";
        LogUtils.d("登录结果:" + data);
        // A null or empty body skips parsing and returns the empty string.
        boolean empty = TextUtils.isEmpty(data) ;
        try {
            if (!empty){
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(data);  //创建JsonObject对象
                // A missing result field or a body that is not a JSON object throws, and the catch
                // turns that into the network error message.
                int result = object.get("result").getAsInt();
                switch (result){
                    case -1:
                        resultStr = "账户余额查找失败，请重新登录!";
                        break;
                    case -10:
                        resultStr = "帐户已被冻结，请联系客服人员!";
                        break;
                    case -9:
                        resultStr = "余额不足，请充值!";
                        break;
                    case -8:
                        resultStr = "您的帐户已过有效期，须充值激活!";
                        break;
                    case -6:
                        resultStr = "Sign错误!";
                        break;
                    case -4:
                        resultStr = "绑定手机号码查找失败，请重新注册!";
                        break;
                    case -3:
                        resultStr = "呼叫的号码错误或短号对应的号码不存在!";
                        break;
                    case -2:
                        resultStr = "密码错误，请重新登录!";
                        break;
                    case 0:
                        resultStr = "呼叫成功";
                        break;
                    // Any code not listed, such as -5 or 1, is reported as a server error.
                    default:
                        resultStr = "后台程序错误";
                        break;
                }
            }

        }catch (Exception e){
            resultStr = "网络异常,请稍后再试";
        }

        return resultStr;
    }
}
