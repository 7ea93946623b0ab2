/*
 * Robolectric tests drive the screen-recording flow end to end: a start notification is posted and
 * tapped, the activity it opens asks for screen-capture consent, and a faked consent result is fed
 * back. With consent granted, the started service is created and run, its foreground notification
 * is tapped to send the command that stops it, and the newest row of the sources table is read
 * back. Other tests check that refused consent starts no service, and that with no projection
 * service the activity finishes with a toast.
 */
package com.dalmetec.callrecorder.Services;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import com.dalmetec.callrecorder.Activities.ScreenRecorderActivity;
import com.dalmetec.callrecorder.ConfigValues;
import com.dalmetec.callrecorder.Database.DatabaseHelper;
import com.dalmetec.callrecorder.Utils.MyNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps the prompt, then answers the screen-capture consent with resultCode, as the system would.
     */
    private void consent(boolean live, int resultCode) throws Exception {
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // Clearing first keeps get(0) below pointing at the notification just posted, since record
        // runs twice in one test.
        notificationManager.cancelAll();
        MyNotifications notifications = new MyNotifications(app);
        if (live) {
            notifications.showLiveRecordingStartNotification("Instagram");
        } else {
            notifications.showVideoRecordingStartNotification("WhatsApp");
        }
        // Sending the tap's intent queues the activity start that getNextStartedActivity picks up
        // on the next line.
        shadowOf(notificationManager).getAllNotifications().get(0).contentIntent.send();
        Activity activity = Robolectric.buildActivity(ScreenRecorderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;

        // The interface is hidden from the SDK, so it is loaded by name and faked with a dynamic
        // proxy: asBinder gives this binder, booleans give true, ints and longs give 0, and
        // anything else gives null.
        Binder binder = new Binder();
        Class<?> projection = Class.forName("android.media.projection.IMediaProjection");
        Object proxy = Proxy.newProxyInstance(projection.getClassLoader(), new Class<?>[]{projection}, (p, method, args) -> {
            Class<?> type = method.getReturnType();
            if (method.getName().equals("asBinder")) return binder;
            if (type == boolean.class) return true;
            if (type == int.class) return 0;
            return type == long.class ? (Object) 0L : null;
        });
        // Attaching the proxy makes the binder resolve locally to it, so code reading the result
        // gets a working projection without a system service.
        binder.attachInterface((IInterface) proxy, projection.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        shadow.receiveResult(request, resultCode, new Intent().putExtras(extras));
        // Checked for both granted and refused consent: the activity closes after handing on the
        // result.
        assertTrue(activity.isFinishing());
    }

    private String record(boolean live) throws Exception {
        consent(live, Activity.RESULT_OK);
        ServiceController<ScreenRecorderService> service =
                Robolectric.buildService(ScreenRecorderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(ScreenRecorderService.isRecordingInProgress);
        assertTrue(ConfigValues.getSavingDir(live ? ConfigValues.TYPE_LIVE : ConfigValues.TYPE_VIDEO).isDirectory());

        // Tapping the foreground notification queues a new service start, which the next line
        // delivers as the command that ends the recording.
        shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(ScreenRecorderService.isRecordingInProgress);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        try (DatabaseHelper database = new DatabaseHelper(app);
             Cursor row = database.getReadableDatabase().rawQuery("SELECT file_name, source FROM sources ORDER BY _id DESC", null)) {
            assertTrue(row.moveToFirst());
            // The failure message shows the actual file name, which must be digits followed by
            // .mp4.
            assertTrue(row.getString(0), row.getString(0).matches("\\d+\\.mp4"));
            return row.getString(1);
        }
    }

    @Test
    public void consentStartsARecordingOfTheScreenUntilItsNotificationIsTapped() throws Exception {
        // The source is the app named when the prompt was posted: false gives WhatsApp, true gives
        // Instagram.
        assertEquals("WhatsApp", record(false));
        assertEquals("Instagram", record(true));
    }

    @Test
    public void refusedConsentStartsNothing() throws Exception {
        consent(false, Activity.RESULT_CANCELED);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutAProjectionManagerTheScreenSaysNotSupported() {
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // With the service removed, the activity's lookup finds no projection manager.
        context.removeSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertTrue(Robolectric.buildActivity(ScreenRecorderActivity.class).setup().get().isFinishing());
        assertEquals("Screen recording is not supported on this device", ShadowToast.getTextOfLatestToast());
    }
}
