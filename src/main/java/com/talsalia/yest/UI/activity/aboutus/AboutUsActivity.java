/*
 * About screen showing the installed version, a fixed website address, text fetched from the
 * server and the result of an update check. initView fills in the static parts, then starts two
 * asynchronous requests: a worker thread that loads the about text, and a PresenterUpdate that
 * receives this activity as its IView. Of the IView callbacks, only setData has a body; the two
 * list callbacks are empty.
 */
package com.talsalia.yest.UI.activity.aboutus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.WebActivity;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.presenter.PresenterUpdate;
import com.talsalia.yest.tools.HttpUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.SPUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, IView {

    private TextView mIvTitleLeft;
    private TextView tv_versoin_code;
    private TextView mTvVersion;
    private TextView tv_information;
    /**
     * Website address, set in initView and passed on when the website row is tapped.
     */
    private String url;

    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        myShared = getSharedPreferences("test1", MODE_PRIVATE);
        editor = myShared.edit();
        initView();
    }

    private void queryUpdate() {
        PresenterUpdate presenterUpdate = new PresenterUpdate(this, this);
        presenterUpdate.requestEvent();
    }


    @Override
    public void initView() {
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("关于我们");
        mIvTitleLeft = (TextView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setOnClickListener(this);
        View rl_update = findViewById(R.id.rl_official_website);
        rl_update.setOnClickListener(this);
        TextView tv_official_website = (TextView) findViewById(R.id.tv_official_website);
        url = "http://www.company.example/nwap/indexnew.html";
        tv_official_website.setText(url);
        tv_versoin_code = (TextView) findViewById(R.id.tv_versoin_code);
        // Stays empty if the package lookup fails, so the label then shows only its prefix.
        String version = "";
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_versoin_code.setText("版本号:" + version);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        tv_information = (TextView) findViewById(R.id.tv_information);
        // Both requests run asynchronously, so initView returns before either result arrives; the
        // views they update are looked up above beforehand.
        getAboutUsInformationTask();
        queryUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.rl_official_website:
                Intent webIntent = new Intent(this, WebActivity.class);
                // The address travels under the web_url key.
                webIntent.putExtra("web_url", url);
                startActivity(webIntent);
                break;
        }
    }

    /**
     * IView callback that puts whatever string it receives into the version text view.
     */
    @Override
    public void setData(String data) {
        mTvVersion.setText(data);
    }

    /**
     * Required by IView; this screen has no list to fill.
     */
    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }

    /**
     * 获取关于我们内容
     */
    public void getAboutUsInformationTask() {
        Runnable myrunnable = new Runnable() {
            @Override
            public void run() {
                HttpUtils http = new HttpUtils();
                // Empty when no phone has been stored, and the request is then still sent with an
                // empty phone.
                String MY_PHONE = (String) SPUtils.get(AboutUsActivity.this, "user_phone", "");
                String[] keys = {"phone", "code"};
                // The code value is the MD5 of the phone number followed by a fixed suffix.
                String[] values = {MY_PHONE, MD5.toMD5(MY_PHONE + "YOUR_SIGN_SALT")};
                // getJson returns the response body directly, so the call runs on this worker
                // thread rather than the main thread.
                String re = http.getJson("http://api.service.example/abusapi.php", keys, values, 1);
                Log.e("aaaa", re);
                try {
                    JSONObject jo = new JSONObject(re);
                    int code = (int) jo.get("err_code");
                    // A non-zero err_code leaves the about text unchanged.
                    if (code == 0) {
                        final String about = jo.optString("data");
                        // Views may only be changed on the main thread, so the text is posted
                        // there.
                        AboutUsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_information.setText(about);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the text view keeps its layout content.
                    e.printStackTrace();
                }

            }
        };
        Thread mytd = new Thread(myrunnable);
        mytd.start();
    }
}
