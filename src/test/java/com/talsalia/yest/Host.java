package com.talsalia.yest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.tools.HttpUtils;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

import java.util.function.BooleanSupplier;

/**
 * Test helper, Android's part that Robolectric leaves out: one backend stand-in for the whole run,
 * reached the way the app reaches its servers (the JVM's http proxy properties); services that the
 * app starts are created; a wait keeps the main looper running.
 */
public final class Host {
    private static BackendStandIn sBackend;
    private static final List<ServiceController<?>> sServices = new ArrayList<>();

    public static synchronized BackendStandIn start() throws Exception {
        if (sBackend == null) {
            // Port 0 lets the system pick a free port; getPort gives the bound one.
            sBackend = new BackendStandIn(0, "stubs/backend/data.json");
            sBackend.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sBackend.getPort()));
        return sBackend;
    }

    /** Creates and starts each service the app has asked to start since the last call. */
    public static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each started-service intent is taken off the queue once, so a second call starts only
        // newer ones.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            sServices.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
        }
    }

    /** Stops the services started by startServices, as the system does when the app's process ends. */
    public static void stopServices() {
        for (ServiceController<?> service : sServices) {
            service.destroy();
        }
        sServices.clear();
    }

    /** Puts a contact with one number into the phone's contacts provider. */
    public static void addContact(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // HostProvider reuses the raw contact id as the contact id, so the number row links by
        // raw_contact_id.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, contact));
        ContentValues phone = new ContentValues();
        phone.put("raw_contact_id", id);
        phone.put("data1", number);
        resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    /** Posts a form to the stand-in through the app's own HTTP helper and parses the answer. */
    public static JsonObject post(String url, String... keysAndValues) {
        // An odd trailing key has no value and is dropped. For example, 5 arguments give 2 pairs.
        String[] keys = new String[keysAndValues.length / 2];
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = keysAndValues[2 * i];
            values[i] = keysAndValues[2 * i + 1];
        }
        return JsonParser.parseString(new HttpUtils().getJson(url, keys, values, 1)).getAsJsonObject();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The class name of the next activity started, or null. */
    public static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles before each check so posted work runs. The 20 ms sleep gives background
            // threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check after the deadline, so a condition met right at the end still passes;
        // otherwise it fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private Host() {
    }
}
