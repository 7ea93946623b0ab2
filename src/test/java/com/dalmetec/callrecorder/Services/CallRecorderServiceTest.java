package com.dalmetec.callrecorder.Services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;

import com.dalmetec.callrecorder.Database.DatabaseHelper;
import com.dalmetec.callrecorder.Utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallRecorderServiceTest {

    @Test
    public void audioPromptTapRecordsTheCallUntilTheEndNotificationIsTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PreferenceUtils.setTargetAppSelected(app, "whatsapp", true);
        ServiceController<MyService> watcher = Robolectric.buildService(MyService.class).create();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent("com.whatsapp", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        List<String> files = new ArrayList<>();

        for (int round = 0; round < 2; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(2, notifications.size());
            notifications.getAllNotifications().get(0).contentIntent.send();
            ServiceController<CallRecorderService> recorder =
                    Robolectric.buildService(CallRecorderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            assertTrue(CallRecorderService.isRecordStarted);
            Notification end = shadowOf(recorder.get()).getLastForegroundNotification();
            assertEquals("Recording a call. Tap to stop", end.extras.getString(Notification.EXTRA_TEXT));

            // The video prompt goes, and the watcher holds the prompts back while the call is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(2, notifications.size());
            for (Notification shown : notifications.getAllNotifications()) {
                assertNotEquals("Record the WhatsApp screen", shown.extras.getString(Notification.EXTRA_TEXT));
            }

            end.contentIntent.send();
            recorder.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            assertEquals("Voice call saved", ShadowToast.getTextOfLatestToast());
            assertFalse(CallRecorderService.isRecordStarted);
            assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
            assertEquals(0, notifications.size());
            recorder.destroy();
        }

        try (DatabaseHelper database = new DatabaseHelper(app);
             Cursor rows = database.getReadableDatabase().rawQuery("SELECT file_name, source FROM sources ORDER BY _id", null)) {
            while (rows.moveToNext()) {
                assertTrue(rows.getString(0), rows.getString(0).matches("\\d+\\.amr"));
                assertEquals("WhatsApp", rows.getString(1));
                files.add(rows.getString(0));
            }
        }
        assertEquals(2, files.size());
        assertNotEquals(files.get(0), files.get(1));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DalmeTec/Audio").isDirectory());
        watcher.destroy();
    }

    /** A device's recorder throws from stop() when it got no data, as when a call ends right after start. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderWithoutData extends ShadowMediaRecorder {
        static ShadowRecorderWithoutData last;

        @Implementation
        @Override
        protected void stop() {
            last = this;
            throw new IllegalStateException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowRecorderWithoutData.class)
    public void aFailedStopStillReleasesTheRecorder() {
        ServiceController<CallRecorderService> recorder = Robolectric.buildService(CallRecorderService.class).create();
        CallRecorderService.startThisService(RuntimeEnvironment.getApplication(), "WhatsApp");
        recorder.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        CallRecorderService.stopThisService(RuntimeEnvironment.getApplication());
        recorder.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertFalse(CallRecorderService.isRecordStarted);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowRecorderWithoutData.last.getState());
        recorder.destroy();
    }
}
