package com.talsalia.yest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalia.yest.tools.Misc;
import com.talsalia.yest.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The start command (see README), not a test: starts the backend stand-in and the app as Android
 * does, with Robolectric as the host, from the manifest's launcher activity, follows each activity
 * the app starts and prints the screen showing and its visible texts. With -Dphone=… -Dpassword=…
 * that account is registered at the stand-in and saved as signed in first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = System.getProperty("phone");
        if (phone != null) {
            String password = System.getProperty("password", "123456");
            int uid = Host.start().addAccount(phone, password);
            SPUtils.put(app, "user_phone", phone);
            // The password is saved as Misc.cryptDataByPwd gives it, not as typed.
            SPUtils.put(app, "user_psw", Misc.cryptDataByPwd(password));
            SPUtils.put(app, "user_uid", String.valueOf(uid));
        }
        Host.start();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Follows at most 5 screens, so activities that start one another can't loop forever. It
        // stops early when a screen starts nothing.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Host.startServices();
            // Three seconds of main-looper time let delayed posts run before the screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // With a condition that always holds, this runs the main looper once and returns.
            Host.waitFor(() -> true);
            System.out.println("=== screen: " + cls.getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Skips a view that isn't VISIBLE together with all its children. A TextView prints its text,
     * or its hint in brackets when the text is empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty text with no hint prints nothing.
            if (text.length() > 0 || hint != null) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
