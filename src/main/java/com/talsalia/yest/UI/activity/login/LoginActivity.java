/*
 * Login screen that checks the phone and password fields, then hands them as a two-element list to
 * PresenterLogin. Whatever message string comes back in setData is shown and logged. Two links
 * open the registration screen and the password-reset screen. On a successful login it is
 * LoginMode, not this class, that opens MainActivity and finishes this activity.
 */
package com.talsalia.yest.UI.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.register.RegisterActivity;
import com.talsalia.yest.UI.activity.setpsw.SetPswActivity;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.presenter.PresenterLogin;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.TUtlis;
import com.talsalia.yest.tools.Utils;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IView {

    private EditText metPhone, metPassword;
    private Button mbtnLogin;
    private PresenterLogin mPresenter;
    /**
     * These hold the last trimmed values read on a login tap.
     */
    private String mPhone, mPassword;
    /**
     * This is the same object as this activity, kept as a Context for toasts and the presenter.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        metPhone = (EditText) findViewById(R.id.et_user_phone);
        metPassword = (EditText) findViewById(R.id.et_user_psw);
        mbtnLogin = (Button) findViewById(R.id.btn_login);
        mbtnLogin.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in order and stop at the first failure: empty phone, phone rejected
                // by Utils.isPhone, empty password, then length. For example, a 5-character or a
                // 16-character password passes the first three checks and is rejected by the 6–15
                // check.
                mPhone = metPhone.getText().toString().trim();
                mPassword = metPassword.getText().toString().trim();

                if(TextUtils.isEmpty(mPhone)){
                    TUtlis.showToast(mContext,"手机号码不能为空");
                } else if (!Utils.isPhone(mPhone)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPassword)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (mPassword.length() < 6 || mPassword.length() > 15) {
                    Toast.makeText(this, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                } else {
                    initPresenter(mPhone, mPassword);
                }
                break;

            case R.id.tv_register:
                startActivity(RegisterActivity.class);
                break;

            case R.id.tv_forget:
                startActivity(SetPswActivity.class);
                break;
        }
    }

    /**
     * 传值mode 请求服务器
     *
     * @param phone 手机号
     * @param psw   密码
     */
    private void initPresenter(String phone,String psw) {
        // Index 0 is the phone and index 1 the password, the order in which LoginMode reads them;
        // LoginMode sends the password as typed.
        ArrayList<String> params = new ArrayList<>();
        params.add(phone);
        params.add(psw);

        // The presenter is kept in a field and replaced on each valid tap.
        mPresenter = new PresenterLogin(this,mContext,params);
        mPresenter.requestEvent();
    }

    @Override
    public void setData(String data) {
        // Only shows and logs the message; on success, navigation has already been done inside
        // LoginMode.formatData.
        Common.hideDialog();
        TUtlis.showToast(mContext,data);
        LogUtils.d("LoginActivity: 登录结果: "+data);
    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }
}
