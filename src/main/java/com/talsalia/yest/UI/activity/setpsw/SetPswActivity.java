/*
 * Password-reset screen that collects a phone number, a verification code and a new password typed
 * twice, and checks them in a fixed order before sending anything. When all checks pass, it shows
 * a progress dialog, disables the submit button and hands the phone and password to a new
 * PresenterSetPsw. The outcome comes back as a message string in setData, which undoes the busy
 * state and shows the message. On the exact success text, setData closes the screen two seconds
 * later through mHandler. Editing the phone wipes any entered code, and leaving the screen stops
 * the code button's countdown.
 */
package com.talsalia.yest.UI.activity.setpsw;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.talsalia.yest.presenter.PresenterSetPsw;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.talsalia.yest.tools.Utils;

import java.util.ArrayList;

/**
 * 忘记密码界面
 */
public class SetPswActivity extends BaseActivity implements View.OnClickListener, IView {

    private EditText mEtUserPhone;
    private EditText mEtUserVercode;
    private EditText mEtUserPsw;
    private String mUserPhone;
    private String mUserPsw;
    private String mUserVercode;
    private Context mContext;
    private Button btn_commit;
    private VerificationButton mBtn_varcode;
    private PresenterSetPsw mPresenter;
    private String mUserConfirmPsw;
    private EditText mEtUserConfirmPsw;

    /**
     * Any message that reaches this handler finishes the activity; setData sends one only after a
     * successful change.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);
        mContext = SetPswActivity.this;
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("忘记密码");
        ((ImageView) findViewById(R.id.iv_title_left)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.iv_title_left).setOnClickListener(this);

        mEtUserPhone = (EditText) findViewById(R.id.et_user_phone);
        // Before each change to the phone text, any non-blank code is cleared from the field and
        // the stored "verification_code" value is reset to "". mEtUserVercode is only assigned
        // below this line, which works because the callback runs only on later edits.
        mEtUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String verCode = mEtUserVercode.getText().toString().trim();
                if (!TextUtils.isEmpty(verCode)) {
                    mEtUserVercode.setText("");
                    SPUtils.put(mContext, "verification_code", "");
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEtUserPsw = (EditText) findViewById(R.id.et_user_psw);
        mEtUserConfirmPsw = (EditText) findViewById(R.id.et_user_confirm_psw);
        mEtUserVercode = (EditText) findViewById(R.id.et_user_vercode);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        mBtn_varcode = (VerificationButton) findViewById(R.id.btn_varcode);

        btn_commit.setOnClickListener(this);
        mBtn_varcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The phone is read for every click, because the code button also needs it for its
        // countdown.
        mUserPhone = mEtUserPhone.getText().toString().trim();

        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_commit:
                mUserPsw = mEtUserPsw.getText().toString().trim();
                mUserConfirmPsw = mEtUserConfirmPsw.getText().toString().trim();
                mUserVercode = mEtUserVercode.getText().toString().trim();
                // Checks run in this order: empty phone, phone format, code, empty password,
                // length, then match. The first failure shows a toast and stops, so only one
                // message appears per tap.
                if (TextUtils.isEmpty(mUserPhone)) {
                    TUtlis.showShort(mContext, "手机号码不能为空");
                    return;
                }

                if (!Utils.isPhone(mUserPhone)) {
                    TUtlis.showShort(mContext, "请输入正确的手机号码");
                    return;
                }
                if (!VerificationCodeMode.checkCode(mContext, mUserVercode)) {
                    TUtlis.showShort(mContext, "验证码错误");
                    return;
                }
                if (TextUtils.isEmpty(mUserPsw)) {

                    TUtlis.showShort(mContext, "密码不能为空");
                    return;
                }
                // Length is counted after trim() and both bounds are inclusive: "abcdef" (6)
                // passes, while 5 or 16 characters give the 6-15 message.
                if (mUserPsw.length() >=6 && mUserPsw.length()<=15) {
                    if (TextUtils.equals(mUserPsw, mUserConfirmPsw)) {

                        Common.showDialog(mContext, getString(R.string.changepsw));
                        // The button stays disabled while the request runs; setData turns it back
                        // on for any result.
                        btn_commit.setEnabled(false);
                        initPresenter(mUserPhone, mUserPsw);
                    } else {

                        TUtlis.showShort(mContext, "两次输入的密码不一致,请重新输入");
                    }

                } else {

                    TUtlis.showShort(mContext, "请输入6-15位密码");
                    return;
                }
                break;
            case R.id.btn_varcode:
                // The phone is passed exactly as typed; this branch does not check it for
                // emptiness or format.
                mBtn_varcode.startCountdown(mContext, mUserPhone);
                break;
        }
    }

    /**
     * 初始化Presenter
     */
    private void initPresenter(String userPhone, String userPsw) {
        // The list is positional: the phone is at index 0 and the password at index 1.
        ArrayList<String> params = new ArrayList<>();
        params.add(userPhone);
        params.add(userPsw);
        mPresenter = new PresenterSetPsw(this, mContext, params);
        mPresenter.requestEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here means the countdown does not keep running while the screen is stopped.
        mBtn_varcode.stopCountdown();//取消定时器
    }

    @Override
    public void setData(String data) {

        // The dialog is hidden and the button re-enabled for every result, including failures and
        // the empty string.
        Common.hideDialog();
        btn_commit.setEnabled(true);
        TUtlis.showToast(mContext, data);
        // Only an exact match with the success text goes on to close the screen; any other text
        // leaves the user on the form to retry.
        if (!"密码修改成功".equals(data)) {
            return;
        }
        // After 2000 ms the runnable sends an empty message, and handleMessage above then calls
        // finish().
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());

            }
        }, 2000);
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

}
