/*
 * Shows the recharge screen, where a user enters a card number and a card password. It checks that
 * both are non-empty, opens a progress dialog and hands them to PresenterRecharge as an ordered
 * two-item list. The reply text comes back through setData, which closes the dialog and toasts it.
 * The two IView list callbacks are left empty because this screen only receives a single string.
 */
package com.talsalia.yest.UI.activity.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.presenter.PresenterRecharge;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.TUtlis;

import java.util.ArrayList;

public class RechargeAcitivity extends BaseActivity implements View.OnClickListener, IView {

    private ImageView               mIvTitleLeft;
    private EditText                mEtRechargeCard, mEtRechargePsw;
    private Button mBtnRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_acitivity);
        initView();
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("充值");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        mEtRechargeCard = (EditText) findViewById(R.id.et_recharge_card);
        mEtRechargePsw = (EditText) findViewById(R.id.et_recharge_psw);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mBtnRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back arrow in the title bar closes the screen, and the recharge button starts
        // validation.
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

    private void checkData() {
        String cardNumber = mEtRechargeCard.getText().toString().trim();
        String cardPsw = mEtRechargePsw.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty. The card
        // number is checked before the password, so one tap gives at most one toast.
        if (TextUtils.isEmpty(cardNumber)) {
            TUtlis.showToast(RechargeAcitivity.this, "卡号不能为空");
        } else if (TextUtils.isEmpty(cardPsw)) {
            TUtlis.showToast(RechargeAcitivity.this, "卡密不能为空");
        } else {
            // The dialog opened here is closed only in setData, so each path through the request
            // must end in a setData call to dismiss it.
            Common.showDialog(RechargeAcitivity.this, getString(R.string.recharge));
            initPresenter(cardNumber, cardPsw);
        }
    }

    private void initPresenter(String cardNumber, String cardPsw) {
         ArrayList<String> params = new ArrayList<>();
        // Order matters: RechargeMode sends index 0 as cardno and index 1 as cardpwd.
        params.add(cardNumber);
        params.add(cardPsw);
        PresenterRecharge presenterRecharge = new PresenterRecharge(RechargeAcitivity.this, this,params);
        presenterRecharge.requestEvent();
    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setData(String data) {
        // Closes the dialog from checkData before toasting the text, which is empty when the
        // server replied with an empty body.
        Common.hideDialog();
        TUtlis.showToast(RechargeAcitivity.this, data);
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }
}
