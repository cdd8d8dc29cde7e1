/*
 * Queries the user's account balance, validity and packages from a signed POST endpoint and
 * returns them as a flat string list. getListData reads the stored uid and password and posts them
 * with an MD5 sign. It then passes the response through formatData, which shows a toast for each
 * known result code and fills the list only on success.
 */
package com.talsalia.yest.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBalanceMode implements IMode {
    private Context mContext;
    /**
     * Always passed to the callback on a response, so the text reports success even when
     * formatData met an error code; callers must check whether the list is empty.
     */
    private String msg = "用户数据查询成功";

    public QueryBalanceMode(Context context) {
        mContext = context;
    }

    @Override
    public void getData(IGetResultCallBack callBack) {
    }

    @Override
    public void getListData(final IGetResultListCallBack callBack) {
        String uid = (String) SPUtils.get(mContext, "user_uid", "");
        String psw = (String) SPUtils.get(mContext, "user_psw", "");
        // Offline, nothing happens: no toast and no callback.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post()
                    .url("http://mob.example:8899/search_balance")
                    .addParams("uid", uid)
                    .addParams("pwd", psw)
                    .addParams("sign", MD5.toMD5(uid + "SIGN_SALT_PLACEHOLDER"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A transport error reaches the callback with a null list, while a
                            // server error code yields an empty list.
                            callBack.onResult("网络异常,请稍后再试", null);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            ArrayList<String> results = formatData(response);
                            callBack.onResult(msg,results );
                        }
                    });
        }
    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {

    }


    //从网络获取数据封装JSON把数据变成bean对象.
    private ArrayList<String> formatData(String data) {
        // Layout on success: [balance, validate, product0, exp_time0, product1, exp_time1, ...];
        // on any other code it stays empty, and on a parse error it keeps only what was added
        // before the error.
        ArrayList<String> results = new ArrayList<>();

        Log.i("balane", "" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject asJsonObject = jsonParser.parse(data).getAsJsonObject();
                int result = asJsonObject.get("result").getAsInt();
                // A code not listed here, e.g. -3, shows no toast and leaves the list empty.
                switch (result) {
                    case -1://数据查询失败
                        TUtlis.showToast(mContext,"数据查询失败" );
                        break;
                    case -11://后台程序错误
                        TUtlis.showToast(mContext,"后台程序错误" );
                        break;
                    case -10://账户已被冻结
                        TUtlis.showToast(mContext,"账户已被冻结" );
                        break;
                    case -9://账户余额不足
                        TUtlis.showToast(mContext,"账户余额不足" );
                        break;
                    case -8://账户过有效期
                        TUtlis.showToast(mContext,"账户过有效期" );
                        break;
                    case -6://Sign错误
                        TUtlis.showToast(mContext,"Sign错误" );
                        break;
                    case -2://请求参数错误
                        TUtlis.showToast(mContext,"参数错误" );
                        break;
                    case 0://数据获取成功
                        DecimalFormat myformat = new DecimalFormat();//数字格式化类
                        // Groups thousands and keeps two decimals, so a balance string "1234.5"
                        // becomes "1,234.50".
                        myformat.applyPattern("##,##0.00");
                        String balance = myformat.format(Double.parseDouble(asJsonObject.get("balance").getAsString()));

                        results.add(balance);
                        results.add(asJsonObject.get("validate").getAsString());

                        // optJSONArray yields null when "package" is absent or not an array, so
                        // accounts without packages still return balance and validity.
                        JSONArray jsonArray = new JSONObject(data).optJSONArray("package");


                        if (jsonArray != null && !"".equals(jsonArray)) {
                            for (int i=0;i<jsonArray.length();i++){
                                results.add(jsonArray.getJSONObject(i).getString("product"));
                                // Each package adds two entries, its product name and then its
                                // expiry, so after the first two items the list runs in pairs.
                                results.add(jsonArray.getJSONObject(i).getString("exp_time"));

                            }

                        }
                        // The success toast is shown only after all fields were read; a missing
                        // field throws first into the catch, which only prints it.
                        TUtlis.showToast(mContext,"用户数据查询成功" );
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }
}
