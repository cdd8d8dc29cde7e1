/*
 * Runs process-wide setup once, when the application is created. onCreate stores itself in
 * mInstance and starts crash reporting. It then records the screen size and a root storage
 * directory in Common, loads the user configuration and copies the caller-location database. Last,
 * it builds the call-log and contact models and initialises the two presenters. Static fields
 * expose these shared objects to the rest of the app through MyApplication.
 */
package com.talsalia.yest;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.db.CallerLocDbOpenHelper;
import com.talsalia.yest.mode.CalllogMode;
import com.talsalia.yest.mode.ContactMode;
import com.talsalia.yest.presenter.PresenterCalllog;
import com.talsalia.yest.presenter.PresenterContact;
import com.talsalia.yest.skin.MyPreference;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.UserConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class MyApplication extends Application {
    public static MyPreference mPreference;
    private Handler mHandler;
    public static MyApplication mInstance;
    private AsyncQueryHandler mAsyncQueryHandler;
    public ArrayList<ContactInfo> mContactInfoList;

    /**
     * Inflated once in onCreate with a null parent, so no parent layout parameters are applied to
     * the widget.
     */
    public View mCallPhoneWidget;

    public static final String IN_COMING_CALLING_ACTION = "com.common.in.coming.calling.action";

	public static ContactMode contact;
	public static CalllogMode calllog;
    public static final String DIAL_CALL_BAR_TAG = "DialCallBar";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mHandler = new Handler();
        mContactInfoList = new ArrayList<>();

        /**
         * Bugly 上报错误日志
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Records the pixel size as it is at startup, in the orientation the device has then.
        Common.mHeightPixels = displayMetrics.heightPixels;
        Common.mWidthPixels = displayMetrics.widthPixels;

        mCallPhoneWidget = LayoutInflater.from(this).inflate(R.layout.widget_callphone, null);

        // Uses external storage when it is mounted and falls back to the app's internal files
        // directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Common.mRootDirPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            Common.mRootDirPath = this.getFilesDir().getPath();
        }

        mPreference = new MyPreference(getApplicationContext());
        /**
         * 获取用户本地配置
         */
        UserConfig.getInstance().getUserConfig(getApplicationContext());

        /**
         * 创建拷贝数据库
         */
        CallerLocDbOpenHelper callerLocDbOpenHelper = new CallerLocDbOpenHelper(getApplicationContext());
        callerLocDbOpenHelper.createDataBase();

		// A failure here is only printed, leaving calllog or contact null for later readers.
		try {
			calllog = new CalllogMode(this);
			contact = new ContactMode(this);
		}
		catch(Exception e){
			e.printStackTrace();
		}

        // The presenters are initialised after the models, and each is asked to request its events
        // right away.
        PresenterCalllog presenterCalllog = PresenterCalllog.getInstance(this);
        presenterCalllog.onInit();
        presenterCalllog.requestEvent();

        PresenterContact presenterContact = PresenterContact.getInstance(this);
        presenterContact.onInit();
        presenterContact.requestEvent();
    }

    public static MyApplication getInstance() {
        return mInstance;
    }
}
