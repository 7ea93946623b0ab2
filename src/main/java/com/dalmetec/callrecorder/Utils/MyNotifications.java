package com.dalmetec.callrecorder.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalmetec.callrecorder.Activities.ScreenRecorderActivity;
import com.dalmetec.callrecorder.ConfigValues;
import com.dalmetec.callrecorder.R;
import com.dalmetec.callrecorder.Services.CallRecorderService;
import com.dalmetec.callrecorder.Services.ScreenRecorderService;

/**
 * Posts the start prompts (audio, video, live) whose taps start a recording, and builds the end
 * notifications that the recording services show in the foreground, whose taps stop them.
 */
public class MyNotifications {
    private static final String CHANNEL_ID = "recording";
    private static final int AUDIO_START_ID = 1;
    private static final int VIDEO_START_ID = 2;
    private static final int LIVE_START_ID = 3;
    private static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    private final Context context;
    private final NotificationManager notificationManager;

    public MyNotifications(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void showAudioRecordingStartNotification(String app) {
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.setAction(CallRecorderService.ACTION_START_RECORDING);
        intent.putExtra(CallRecorderService.EXTRA_SOURCE, app);
        notificationManager.notify(AUDIO_START_ID, build(android.R.drawable.ic_btn_speak_now,
                context.getString(R.string.record_audio, app),
                PendingIntent.getService(context, AUDIO_START_ID, intent, PENDING_INTENT_FLAGS), true));
    }

    public void showVideoRecordingStartNotification(String app) {
        showScreenStartNotification(VIDEO_START_ID, ConfigValues.TYPE_VIDEO, context.getString(R.string.record_video, app), app);
    }

    public void showLiveRecordingStartNotification(String app) {
        showScreenStartNotification(LIVE_START_ID, ConfigValues.TYPE_LIVE, context.getString(R.string.record_live, app), app);
    }

    private void showScreenStartNotification(int id, int type, String text, String app) {
        Intent intent = new Intent(context, ScreenRecorderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ScreenRecorderActivity.EXTRA_TYPE, type);
        intent.putExtra(ScreenRecorderActivity.SOURCE_INTENT, app);
        // The id is also the request code, so the video and live taps keep their own extras.
        notificationManager.notify(id, build(android.R.drawable.presence_video_online, text,
                PendingIntent.getActivity(context, id, intent, PENDING_INTENT_FLAGS), true));
    }

    /**
     * Built for CallRecorderService, which shows it through startForeground.
     */
    public Notification showAudioRecordingEndNotification() {
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.setAction(CallRecorderService.ACTION_STOP_RECORDING);
        return build(android.R.drawable.ic_media_pause, context.getString(R.string.recording_audio),
                PendingIntent.getService(context, 0, intent, PENDING_INTENT_FLAGS), false);
    }

    /**
     * Built for ScreenRecorderService, which shows it through startForeground.
     */
    public Notification showScreenRecordingEndNotification() {
        Intent intent = new Intent(context, ScreenRecorderService.class);
        intent.setAction(ScreenRecorderService.ACTION_STOP_RECORDING);
        return build(android.R.drawable.ic_media_pause, context.getString(R.string.recording_screen),
                PendingIntent.getService(context, 0, intent, PENDING_INTENT_FLAGS), false);
    }

    public void hideAudioStartNotification() {
        notificationManager.cancel(AUDIO_START_ID);
    }

    public void hideVideoStartNotification() {
        notificationManager.cancel(VIDEO_START_ID);
    }

    public void hideLiveStartNotification() {
        notificationManager.cancel(LIVE_START_ID);
    }

    public void hideAllStartNotification() {
        hideAudioStartNotification();
        hideVideoStartNotification();
        hideLiveStartNotification();
    }

    public void hideAllNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * A start prompt goes away when tapped; an end notification stays until its recording stops.
     */
    private Notification build(int icon, String text, PendingIntent tapIntent, boolean isStartPrompt) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(tapIntent)
                .setAutoCancel(isStartPrompt)
                .setOngoing(!isStartPrompt)
                .build();
    }
}
