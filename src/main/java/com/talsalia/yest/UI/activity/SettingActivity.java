/*
 * Settings screen that sends each tappable row to another screen, a dialog, an SMS share or a
 * logout. initView registers every row and both title-bar controls with this activity as the
 * single click listener, and onClick picks the action from the view id. Logging out clears the
 * stored credentials through SPUtils, then closes this screen and the running MainActivity, if
 * there is one.
 */
package com.talsalia.yest.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.MainActivity;
import com.talsalia.yest.MyLauncherActivity;
import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.aboutus.AboutUsActivity;
import com.talsalia.yest.UI.activity.aboutus.HeipActivity;
import com.talsalia.yest.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.yest.UI.activity.chogzhi.chongAcitivity;
import com.talsalia.yest.UI.activity.huanhao.HuanHaoActivity;
import com.talsalia.yest.UI.view.ServiceHotLineDialogFragment;
import com.talsalia.yest.skin.SinkActivity;
import com.talsalia.yest.tools.SPUtils;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView mIvTitleLeft;
    /**
     * Bound to iv_title_right2; tapping it opens SinkActivity.
     */
    TextView mIvTitleLeft2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        View tvChangeColor = findViewById(R.id.tv_changeColor);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("设置");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mIvTitleLeft2 = (TextView) findViewById(R.id.iv_title_right2);
        mIvTitleLeft2.setOnClickListener(this);
        // Each id registered here needs a matching case in onClick, or tapping it has no effect.
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.tv_recommend_friend).setOnClickListener(this);
        findViewById(R.id.tv_dial_setting).setOnClickListener(this);
        findViewById(R.id.tv_change_psw).setOnClickListener(this);
        findViewById(R.id.tv_switch_account).setOnClickListener(this);
        findViewById(R.id.tv_service_phone).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.tv_chongz).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_help:
                Intent intent2 = new Intent(this, HeipActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_recommend_friend:
                recommend_friend();
                break;
            case R.id.tv_chongz:
                Intent intent4 = new Intent(this, chongAcitivity.class);
                startActivity(intent4);
                break;
            case R.id.tv_dial_setting:
                Intent intent5 = new Intent(this, CallSetActivity.class);
                startActivity(intent5);
                break;
            case R.id.tv_change_psw:
                Intent intent6 = new Intent(this, ChangePswActivity.class);
                startActivity(intent6);
                break;
            case R.id.tv_switch_account:
                Intent intent7 = new Intent(this, HuanHaoActivity.class);
                startActivity(intent7);
                break;
            case R.id.tv_service_phone:
                // Shown through the support fragment manager, with the class name as its tag.
                ServiceHotLineDialogFragment sdf = new ServiceHotLineDialogFragment();
                sdf.show(getSupportFragmentManager(), "ServiceHotLineDialogFragment");
                break;
            // No break after tv_update: it falls through, so the update row and the about row both
            // open AboutUsActivity, which runs the version check itself.
            case R.id.tv_update:
            case R.id.tv_about_us:
                Intent intent9 = new Intent(this, AboutUsActivity.class);
                startActivity(intent9);
                break;
            case R.id.btn_logout:
                logOut();
                break;
            case R.id.iv_title_right2:
                Intent intent11 = new Intent(this, SinkActivity.class);
                startActivity(intent11);
                break;
        }
    }

    /**
     * 登出
     */
    private void logOut() {
        // Writes empty strings instead of removing the keys, so later reads of user_phone,
        // user_psw and user_uid get an empty value, which matches the empty default that other
        // screens here read with.
        SPUtils.put(this, "user_phone", "");
        SPUtils.put(this, "user_psw", "");
        SPUtils.put(this, "user_uid", "");
        // The launcher is started before anything finishes, so a screen is still left once this
        // activity and MainActivity close.
        Intent intent = new Intent(this, MyLauncherActivity.class);
        startActivity(intent);
        // MainActivity exposes a static instance that is null when it is not running; exit is
        // called on it before finish.
        MainActivity instance = MainActivity.getInstance();
        if (instance != null) {
            instance.exit();
            instance.finish();
        }
        finish();
    }

    private void recommend_friend() {
        //推荐好友方法
        String smsContent = getResources().getString(R.string.recharge_recommand_msg);
        // The share link is appended straight after the resource text, so that text must already
        // end with any separator that should come before the link.
        smsContent += "http://share.example/icall/app";
        // ACTION_VIEW with the mms-sms type and an sms_body extra opens a message composer
        // prefilled with smsContent.
        Intent it = new Intent(android.content.Intent.ACTION_VIEW);
        it.putExtra("sms_body", smsContent);
        it.setType("vnd.android-dir/mms-sms");
        startActivity(it);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, the same as the title-bar back icon.
        finish();
    }
}
