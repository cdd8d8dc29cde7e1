/*
 * Shows the outgoing call screen. onCreate reads the number from the intent, looks up a contact
 * name, and hands the number to PresenterDial, which sends the server's answer back through
 * setData. The screen shows the name, or the number when there is no name, and ad images from
 * DialADMode. When setData gets the success text it plays a voice clip, and every setData call
 * schedules mHandler to stop the clip and close the screen 11 seconds later. The back key and the
 * call button take the same stop-and-close path.
 */
package com.talsalia.yest.UI.activity.dial;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.yest.R;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.bean.AdvertisementBean;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.mode.ContactsManager;
import com.talsalia.yest.mode.DialADMode;
import com.talsalia.yest.presenter.PresenterDial;
import com.talsalia.yest.tools.TUtlis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/*
* 应用模块功能：呼叫
* 模块主要功能（业务功能点）：拨打电话，展示拨打的电话名称或号码，播放振铃
* */
public class DialActivity extends BaseActivity implements IView, View.OnClickListener {


    /**
     * Both start as empty strings, so initView has text to show when there is no intent;
     * getStringExtra returns null when the extra is absent, and that null replaces the empty
     * string.
     */
    private String phoneNumber="";
    private String callName="";
    private Context mContext;
    private TextView mTvDialHint,mTvName,mTvNumber;//呼叫提示信息，呼叫人名称，呼叫人电话号码
    /**
     * Only playCallRing creates this player, and stopCallRing releases it and sets it to null, so
     * null here means nothing is held.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        mContext=this;
        // initData must run before initView, because initView reads callName and phoneNumber and
        // initData fills them.
        initData();
        initView();
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：获取传递电话号码，获取通讯录名称，初始化拨打电话
    * 参数：无
    * 返回值：无
    *  */
    private void initData() {
        //获取传递电话号码
        if (getIntent()!=null) {
            phoneNumber=getIntent().getStringExtra("phone_number");
            //获取通讯录名称
            callName=getCallName();
        }
        //初始化拨打电话
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The call request is sent before initView runs; setData writes to mTvDialHint, which only
        // initView looks up.
        initPresenterDial(phoneNumber);
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：拨打电话
    * 参数：phoneNumber 电话号码
    * 返回值：无
    *  */
    private void initPresenterDial(String phoneNumber) {
        PresenterDial presenterDial = new PresenterDial(this,mContext,phoneNumber);
        presenterDial.requestEvent();
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：初始化页面数据
    * 参数：无
    * 返回值：无
    *  */
    @Override
    public void initView() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvDialHint= (TextView) findViewById(R.id.tv_dial_hint);
        // Falls back to the number when the lookup gives no name, so an unknown number such as
        // 13800000000 shows that number in both text views.
        if (TextUtils.isEmpty(callName)){
            mTvName.setText(phoneNumber);
        }else {
            mTvName.setText(callName);
        }
        mTvNumber.setText(phoneNumber);
        //设置广告图片
        ImageView iv_ad = (ImageView) findViewById(R.id.iv_ad);
        ArrayList<AdvertisementBean> sAdvertisementBeans3 = DialADMode.sAdvertisementBeans3;//图片url
        // Each ad entry's content URL is loaded into the same ImageView in turn, so later entries
        // replace earlier ones; an empty list leaves the view as it is in the layout.
        for (int i=0;i<sAdvertisementBeans3.size();i++){
            String content = sAdvertisementBeans3.get(i).getContent();
            Glide.with(this).load(content).into(iv_ad);
        }
        //返回呼叫页面
        Button btn_call = (Button) findViewById(R.id.btn_call);
        btn_call.setOnClickListener(this);
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：呼叫界面，拨打电话，结果返回
    * 参数：data 获取电话状态
    * 返回值：无
    *  */
    @Override
    public void setData(String data) {
        // Only the exact success text from DialMode's parser changes the hint and plays the clip;
        // any other text, error messages included, is only toasted.
        if ("呼叫成功".equals(data)){
            mTvDialHint.setText("呼叫成功,请注意接听回拨来电...");
            playCallRing();
        }
        TUtlis.showToast(this,data);
        // Scheduled on every result, success or not: 11000 ms later an empty message reaches
        // mHandler, which stops the clip and closes the screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());
            }
        },11000);
    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> imageList) {

    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：响应点击事件
    * 参数：v 被点击的控件
    * 返回值：无
    *  */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The call button places no new call; it takes the same stop-and-close path as the
            // back key.
            case R.id.btn_call:
                onBackPressed();
                break;
        }
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：获取通讯录名称
    * 参数：无
    * 返回值：String 联系人名称
    *  */
    private String getCallName() {
        // The name comes from the device contacts through the content resolver; onCreate sets
        // mContext before initData, so it is ready here.
        ContactsManager cm = new ContactsManager(mContext.getContentResolver());
		String contactName = cm.getContactName(phoneNumber);
		return contactName;
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：延时结束，停止播放语音并关闭当前界面
    * 参数：无
    * 返回值：无
    *  */
    private Handler mHandler = new Handler(){
        // Runs on the main thread after the 11-second delay; stopCallRing checks for null, so this
        // can follow an earlier onBackPressed.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopCallRing();
            finish();
        }
    };

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：播放广告语音
    * 参数：无
    * 返回值：无
    *  */
    private void playCallRing() {
        String urlDownload = DialADMode.sounds;//获取语音url
        // The clip is looked for in the data folder on external storage, and that folder is
        // created here when it is absent.
        String dirName = Environment.getExternalStorageDirectory() + "/data/";
        File f = new File(dirName);
        if (!f.exists()) {   //判断目录是否存在
            f.mkdir();
        }
        // A local file is tried only when the sound URL is not the literal "123" and contains a
        // slash. The file name is the part after the last slash, so a URL ending in /ad/voice.mp3
        // maps to the external storage path /data/voice.mp3.
        if (!urlDownload.equals("123")&&urlDownload.indexOf("/")>-1) {
            String newFilename = urlDownload.substring(urlDownload
                    .lastIndexOf("/") + 1);
            newFilename = dirName + newFilename;
            Log.i("ss", newFilename);
            File file = new File(newFilename);
            // Only a file that already exists is played; this method does not download it.
            if (file.exists()) {
                mediaPlayer = new MediaPlayer();
                boolean prepared = false;
                try {
                    mediaPlayer.setDataSource(newFilename);
                    mediaPlayer.prepare();
                    prepared = true;
                    Log.w("能创建吗", "创建");
                } catch (IllegalArgumentException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                } catch (SecurityException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                }
                // When setDataSource or prepare threw, the half-built player is released and the
                // bundled callvoice clip is used instead.
                if (!prepared) {
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
                }
            } else {
                mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
            }
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
        }
        // Plays once, until it ends or until stopCallRing or the delayed close cuts it off.
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：停止播放语音
    * 参数：无
    * 返回值：无
    *  */
    private void stopCallRing() {
        if (mediaPlayer != null) {
            // A clip that has already ended skips stop and reset and is only released.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            // Setting it to null makes a second call, for example from the delayed close after
            // back, do nothing.
            mediaPlayer = null;
        }
    }

    /*
    * 应用模块功能：呼叫
    * 模块主要功能（业务功能点）：返回-结束当前界面
    * 参数：无
    * 返回值：无
    *  */
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the player is released before the screen closes.
        stopCallRing();
        finish();
    }
}
