/*
 * Screen for moving the logged-in account to a new phone number. It fills in the current number
 * from stored preferences and checks that the new number and password fields are not empty. It
 * then packs those two values into a list for PresenterHuannHao. While the request runs it shows a
 * progress dialog and disables the commit button; setData undoes both, toasts the returned message
 * and closes the screen.
 */
package com.talsalia.yest.UI.activity.huanhao;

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
import com.talsalia.yest.presenter.PresenterHuannHao;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;

import java.util.ArrayList;

/**
 * 更换号码
 */
public class HuanHaoActivity extends BaseActivity implements View.OnClickListener, IView {

    /**
     * 原手机号
     */
    private EditText mEtOldPh;
    /**
     * 新手机号
     */
    private EditText mEtNewPh;
    /**
     * 确认密码
     */
    private EditText mEtConfirmPsw;
    /**
     * 提交
     */
    private Button mBtnCommit;
    /**
     * 返回
     */
    private ImageView mIvTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanhao);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("更换号码");

        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        //当前登录的手机号
        String phone = (String) SPUtils.get(this,"user_phone","");

        mEtOldPh = (EditText) findViewById(R.id.et_old_phone);
        // The old number is only displayed here: checkInputData never reads this field, and
        // HuanHaoMode reads the old number from preferences again.
        mEtOldPh.setText(phone);
        mEtNewPh = (EditText) findViewById(R.id.et_new_phone);
        mEtConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left://返回
                finish();
                break;

            case R.id.btn_commit://更改号码
                checkInputData();
                break;

            default:
                break;
        }
    }

    /**
     * 检查校验数据的合法性
     */
    private void checkInputData() {
        // Both values are checked only for emptiness after trimming; unlike LoginActivity, there
        // is no phone-format check or password-length check here.
        String mUserNewPh = mEtNewPh.getText().toString().trim();
        String mUserNewPsw = mEtConfirmPsw.getText().toString().trim();

        if (TextUtils.isEmpty(mUserNewPh)) {
            TUtlis.showShort(this, "号码不能为空");
        } else if (TextUtils.isEmpty(mUserNewPsw)) {
            TUtlis.showShort(this, "密码不能为空");
        } else {
            // The dialog and the disabled button block a second submit while the request is
            // pending; setData reverses both.
            Common.showDialog(HuanHaoActivity.this, "正在更换号码");
            mBtnCommit.setEnabled(false);
            initPresenterChangePsw(mUserNewPh, mUserNewPsw);
        }
    }

    /**
     * 传值mode 请求服务器
     *
     * @param ph    新号码
     * @param newPsw 确认密码
     */
    private void initPresenterChangePsw(String ph,String newPsw) {
        // Order matters: HuanHaoMode reads index 0 as the new number and index 1 as the password.
        ArrayList<String> params = new ArrayList<>();
        params.add(ph);
        params.add(newPsw);
        // A new presenter is built for each submit and is not kept in a field.
        PresenterHuannHao mPresenterHuannHao = new PresenterHuannHao(this,this,params);
        mPresenterHuannHao.requestEvent();
    }

    @Override
    public void setData(String data) {
        // The same path runs for every message, including failures, so the screen closes even
        // after a reply such as "密码错误!".
        Common.hideDialog();
        mBtnCommit.setEnabled(true);
        TUtlis.showToast(HuanHaoActivity.this, data);
        finish();
    }

    /**
     * The list callbacks of IView are not used by this screen.
     */
    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }
}
