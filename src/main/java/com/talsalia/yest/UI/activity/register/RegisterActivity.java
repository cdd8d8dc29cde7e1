/*
 * Runs the sign-up form: a phone number, a password typed twice and a verification code, plus a
 * VerificationButton that starts a countdown for the entered number. Register validates the inputs
 * in a fixed order and stops at the first failure with a toast. It then passes phone and password
 * as a two-item list to PresenterRegister, and the result text comes back in setData. Changing the
 * phone clears any entered code, and onStop stops the countdown whenever the screen leaves view.
 */
package com.talsalia.yest.UI.activity.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.view.VerificationButton;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.mode.VerificationCodeMode;
import com.talsalia.yest.presenter.PresenterRegister;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.KeywordUtil;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.talsalia.yest.tools.Utils;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IView {
    private EditText metPhone, metPassword, metVercode, metSecondPsw;
    private VerificationButton btn_varcode;
    private Button mbtnRegister;

    private ProgressDialog mProgressDialog;

    private String      mPhone, mPassword, mVerCode, mSecondPsw;
    private Context        mContext;
    private PresenterRegister mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        initView();
    }

    @Override
    public void initView() {
        metPhone = (EditText) findViewById(R.id.et_user_phone);
        metPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the phone number wipes both the typed code and the code stored under
                // "verification_code", so a code obtained for one number cannot be submitted with
                // another. The watcher uses metVercode, which is assigned below; this works
                // because the watcher fires only on later text changes.
                String verCode = metVercode.getText().toString().trim();
                if (!TextUtils.isEmpty(verCode)) {
                    metVercode.setText("");
                    SPUtils.put(mContext, "verification_code", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        metPassword = (EditText) findViewById(R.id.et_user_psw);
        metSecondPsw = (EditText) findViewById(R.id.et_user_confirm_psw);
        mbtnRegister = (Button) findViewById(R.id.btn_register);
        metVercode = (EditText) findViewById(R.id.et_user_vercode);
        mbtnRegister.setOnClickListener(this);
        btn_varcode = (VerificationButton) findViewById(R.id.btn_varcode);
        btn_varcode.setOnClickListener(this);

        TextView tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("注册");
        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_left.setImageResource(R.drawable.icon_back);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        SpannableString spannableString = KeywordUtil.matcherSearchTitle(R.color.black, getString(R.string.register_user_agreement), "注册用户默认同意");
        tv_user_agreement.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // The phone is read before the switch because both the code button and the register button
        // use it.
        mPhone = metPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_varcode:
                // The phone goes to the countdown trimmed but otherwise as typed. The emptiness
                // and format checks below apply only to register.
                btn_varcode.startCountdown(mContext, mPhone);
                break;
            case R.id.btn_register:
                mPassword = metPassword.getText().toString().trim();
                mSecondPsw = metSecondPsw.getText().toString().trim();
                mVerCode = metVercode.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    TUtlis.showShort(mContext, "手机号码不能为空");
                    return;
                }

                if (!Utils.isPhone(mPhone)) {
                    TUtlis.showShort(mContext, "请输入正确的手机号码");
                    return;
                }

                if (TextUtils.isEmpty(mPassword)) {
                    TUtlis.showShort(mContext, "密码不能为空");
                    return;
                }

                // Both bounds are inclusive: 6 and 15 characters pass, while 5 or 16 show the 6-15
                // toast.
                if (mPassword.length() < 6||mPassword.length()>15) {
                    TUtlis.showShort(mContext, "请输入6-15位密码");
                    return;
                }


                // Both fields are compared after trimming, so trailing spaces in either one do not
                // cause a mismatch.
                if (!TextUtils.equals(mPassword, mSecondPsw)) {
                    TUtlis.showShort(mContext, "两次输入的密码不一致,请重新输入");
                    return;
                }

                // The code is checked last, through VerificationCodeMode, and only once every
                // field check has passed.
                if (!VerificationCodeMode.checkCode(mContext, mVerCode)) {
                    TUtlis.showShort(mContext, "验证码错误");
                    return;
                }

                    initPresenter(mPhone, mPassword);

                break;
            default:
                break;
        }

    }

    private void initPresenter(String phone, String psw) {
        ArrayList<String> params = new ArrayList<>();
        params.add(phone);
        params.add(psw);

        //初始化方法中执行请求
        mPresenter = new PresenterRegister(this, mContext, params);
        mPresenter.requestEvent();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the countdown here keeps the button's timer from running while the screen is
        // not visible.
        btn_varcode.stopCountdown();
    }

    @Override
    public void setListData(String msg, ArrayList list) {
    }

    @Override
    public void setData(String data) {
        // Toasts whatever text the register request produced, such as the success or user-exists
        // message.
        Common.hideDialog();
        TUtlis.showToast(mContext, data);
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }
}
