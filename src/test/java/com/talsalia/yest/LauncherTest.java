/*
 * Checks where the launcher's loading screen sends the user once two seconds of main-looper time
 * pass: to the login screen when nothing is saved, and to MainActivity once a phone and password
 * are stored through SPUtils. Each test builds a fresh launcher and advances the paused main
 * looper rather than sleeping, so the delayed start can be seen without waiting in real time.
 */
package com.talsalia.yest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalia.yest.UI.activity.login.LoginActivity;
import com.talsalia.yest.tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void withNothingSavedTheLoadingScreenLeadsToLogin() {
        MyLauncherActivity launcher = Robolectric.setupActivity(MyLauncherActivity.class);
        // The loading layout is the first child of the content frame, and the title text must be
        // that layout's first child.
        ViewGroup loading = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Yest", ((TextView) loading.getChildAt(0)).getText().toString());
        // Nothing has started yet because the hand-off only runs after looper time passes, which
        // idleFor below supplies.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withASavedAccountTheLoadingScreenLeadsToMain() {
        // Both keys are saved before the launcher is built, so it finds them when it picks the
        // next screen.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_phone", "13800000009");
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_psw", "xyz");
        MyLauncherActivity launcher = Robolectric.setupActivity(MyLauncherActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
