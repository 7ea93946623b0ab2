package com.dalmetec.callrecorder.Services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalmetec.callrecorder.Activities.ScreenRecorderActivity;
import com.dalmetec.callrecorder.ConfigValues;
import com.dalmetec.callrecorder.Utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    private Application app;
    private NotificationManager notificationManager;
    private ServiceController<MyService> service;

    @Before
    public void bootStartsTheWatcher() {
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
    }

    @After
    public void destroy() {
        service.destroy();
    }

    private List<Notification> bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(notificationManager).getAllNotifications();
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void selectedAppInFrontPostsItsPromptsOnceAndOthersHideThem() throws Exception {
        PreferenceUtils.setTargetAppSelected(app, "whatsapp", true);
        PreferenceUtils.setTargetAppSelected(app, "instagram", true);

        List<Notification> prompts = bringToFront("com.whatsapp");
        assertEquals(2, prompts.size());
        prompts.get(0).contentIntent.send();
        Intent audio = shadowOf(app).getNextStartedService();
        assertEquals(CallRecorderService.class.getName(), audio.getComponent().getClassName());
        assertEquals(CallRecorderService.ACTION_START_RECORDING, audio.getAction());
        assertEquals("WhatsApp", audio.getStringExtra(CallRecorderService.EXTRA_SOURCE));
        prompts.get(1).contentIntent.send();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRecorderActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(ConfigValues.TYPE_VIDEO, video.getIntExtra(ScreenRecorderActivity.EXTRA_TYPE, -1));
        assertEquals("WhatsApp", video.getStringExtra(ScreenRecorderActivity.SOURCE_INTENT));

        // Posted once: a prompt the user dismissed is not posted again on the next polls.
        notificationManager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, shadowOf(notificationManager).size());

        prompts = bringToFront("com.instagram.android");
        assertEquals(1, prompts.size());
        assertTrue(text(prompts.get(0)), text(prompts.get(0)).contains("Instagram"));
        prompts.get(0).contentIntent.send();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigValues.TYPE_LIVE, live.getIntExtra(ScreenRecorderActivity.EXTRA_TYPE, -1));
        assertEquals("Instagram", live.getStringExtra(ScreenRecorderActivity.SOURCE_INTENT));

        assertEquals(0, bringToFront("com.viber.voip").size());
        assertEquals(2, bringToFront("com.whatsapp").size());
        assertEquals(0, bringToFront("com.example.unlisted").size());
    }

    @Test
    public void stopThisServiceEndsPollingAndPrompts() {
        PreferenceUtils.setTargetAppSelected(app, "whatsapp", true);
        assertEquals(2, bringToFront("com.whatsapp").size());

        MyService.stopThisService(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals(0, bringToFront("com.whatsapp").size());
    }
}
