/*
 * Lets the user change the password. A tap on commit runs checkInputData, which validates the
 * three fields; initPresenterChangePsw then hands the old and new password to a
 * PresenterChangePsw, and the outcome comes back through setData. While a request is in flight the
 * commit button is disabled and a progress dialog shows, and setData undoes both.
 */
package com.talsalia.yest.UI.activity.changsepsw;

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
import com.talsalia.yest.presenter.PresenterChangePsw;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.TUtlis;

import java.util.ArrayList;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener, IView {
    private ImageView mIvTitleLeft;
    private EditText mEtOldPsw, mEtNewPsw, mEtConfirmPsw;
    private Button mBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mEtOldPsw = (EditText) findViewById(R.id.et_old_psw);
        mEtNewPsw = (EditText) findViewById(R.id.et_new_psw);
        mEtConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_commit:
                checkInputData();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a short toast: the old password must
     * be non-empty and 6 to 15 characters, then the same for the new password, then confirm must
     * equal new exactly. Example: old "abc123", new "abcdefg" and confirm "abcdefg" pass; a new
     * password of "abc12" fails, being 5 long. The confirm field gets no length check of its own;
     * it is only compared.
     */
    private void checkInputData() {
        // Values are trimmed, so leading and trailing spaces neither count toward the 6 to 15
        // limit nor get sent.
        String mUserPsw = mEtOldPsw.getText().toString().trim();
        String mUserNewPsw = mEtNewPsw.getText().toString().trim();
        String mUserConfirmPsw = mEtConfirmPsw.getText().toString().trim();
        if (TextUtils.isEmpty(mUserPsw)) {
            TUtlis.showShort(this, "密码不能为空");
        } else if (mUserPsw.length() < 6 || mUserPsw.length() > 15) {
            TUtlis.showShort(this, "请输入6-15位密码");
        } else {
            if (TextUtils.isEmpty(mUserNewPsw)) {
                TUtlis.showShort(this, "密码不能为空");
            } else if (mUserNewPsw.length() < 6 || mUserNewPsw.length() > 15) {
                TUtlis.showShort(this, "请输入6-15位密码");
            } else {
                if (!TextUtils.equals(mUserNewPsw, mUserConfirmPsw)) {
                    TUtlis.showShort(this, "两次输入的密码不一致,请重新输入");
                } else {
                    Common.showDialog(this, getString(R.string.changepsw));
                    // Blocks a second submit until setData re-enables the button.
                    mBtnCommit.setEnabled(false);
                    initPresenterChangePsw(mUserPsw,mUserNewPsw);
                }
            }
        }
    }

    private void initPresenterChangePsw(String psw,String newPsw) {
        // The order is fixed: ChangePswMode reads index 0 as the old password and index 1 as the
        // new one.
        ArrayList<String> params = new ArrayList<String>();
        params.add(psw);
        params.add(newPsw);
        PresenterChangePsw presenterChangePsw = new PresenterChangePsw(this,this,params);
        presenterChangePsw.requestEvent();
    }

    @Override
    public void setData(String data) {
        // The model's message arrives here whether the change succeeded or failed. The activity
        // finishes in every case, for example after a wrong original password too.
        Common.hideDialog();
        mBtnCommit.setEnabled(true);
        TUtlis.showToast(this,data);
        finish();
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }
}
