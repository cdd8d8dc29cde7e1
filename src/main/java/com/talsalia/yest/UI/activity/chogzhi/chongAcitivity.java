/*
 * Recharge screen. checkData validates three text fields and starts HttpTask, which sends a signed
 * request off the main thread and reports the server's JSON status as a toast. doInBackground
 * reads an agent id from the raw aicall resource, signs the phone with MD5, and calls
 * HttpUtils.getJson with matching key and value arrays. onPostExecute runs on the main thread,
 * maps the status to a message and hides the dialog that checkData showed. The IView callbacks
 * stay empty because the task reports its result itself.
 */
package com.talsalia.yest.UI.activity.chogzhi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.HttpUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.TUtlis;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class chongAcitivity extends BaseActivity implements View.OnClickListener, IView {
    private ImageView mIvTitleLeft;
    private Button mBtnRecharge;
    private EditText mEtRechargeCard, mEtRechargePsw,ph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_acitivity);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        ph= (EditText) findViewById(R.id.et_recharge_ph);
        mEtRechargeCard = (EditText) findViewById(R.id.et_recharge_card);
        mEtRechargePsw = (EditText) findViewById(R.id.et_recharge_psw);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mBtnRecharge.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_recharge:
                checkData();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are checked in the order ph, card number, card password, and only the first empty one
     * gets a toast. The trimmed values go to execute in that order, and doInBackground reads them
     * as params[0], [1] and [2].
     */
    private void checkData() {
        String ph1 =ph.getText().toString().trim();
        String cardNumber = mEtRechargeCard.getText().toString().trim();
        String cardPsw = mEtRechargePsw.getText().toString().trim();
        if (TextUtils.isEmpty(ph1)) {
            TUtlis.showToast(this, "手机号不能为空");
        } else if (TextUtils.isEmpty(cardNumber)) {
            TUtlis.showToast(this, "卡号不能为空");
        } else if (TextUtils.isEmpty(cardPsw)) {
            TUtlis.showToast(this, "卡密不能为空");
        } else {
            // This dialog stays up until onPostExecute hides it.
            Common.showDialog(this, getString(R.string.recharge));
            new HttpTask().execute(ph1,cardNumber,cardPsw);
        }
    }

    @Override
    public void setData(String data) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }
    class  HttpTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            // The agent id is looked up with Common.getValueForPro in the raw aicall resource,
            // under the key held in the string resource setting_reg_agent_id.
            String agent_id=Common.getValueForPro(getResources().openRawResource(R.raw.aicall),getString(R.string.setting_reg_agent_id));
            // Only the phone, params[0], is signed, joined to a fixed string.
            String sign = MD5.toMD5(params[0] + "SIGN_SALT_PLACEHOLDER");
            // Keys and values pair up by position, so both arrays must keep the same five-entry
            // order.
            String[]keys={"phone","agent_id","cardnum","cardpwd","sign"};
            String[]values={params[0],agent_id,params[1],params[2],sign};
            String re=http.getJson("http://biz.vendor.example/getPay.php",keys,values,0);
            return  re;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("充值",result);
            try{
                JSONObject jo=new JSONObject(result);
                // optInt returns 0 when "status" is missing, so a reply without that key is shown
                // as submitted.
                int code= jo.optInt("status");
                // Status 0 shows the submitted-wait-two-minutes toast, and 1 shows the server's
                // "msg". Any other status shows nothing, but the dialog is still hidden.
                switch (code){
                    case 0:
                        TUtlis.showToast(chongAcitivity.this,"提交成功正在处理中，请在2分钟以后查询余额!");
                        break;
                    case 1:
                        String msg=jo.optString("msg");
                        TUtlis.showToast(chongAcitivity.this,msg);
                        break;
                }
            }catch (JSONException e){
                TUtlis.showToast(chongAcitivity.this,"网络异常,请稍后再试");
                e.printStackTrace();
            }
            // Placed after the try/catch so the dialog closes whether or not the reply parsed.
            Common.hideDialog();
        }
    }
}
