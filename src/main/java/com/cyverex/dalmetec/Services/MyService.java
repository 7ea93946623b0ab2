/*
 * Runs in the background, watching which app is in the foreground and posting audio and video
 * recording prompts through MyNotifications when imo (release or beta package) is in front and
 * selected as a target. An AppChecker listener decides on each check whether to show or clear the
 * prompts, and three static flags record which prompts are up so each is posted once until
 * cleared. Prompts are skipped while a screen or call recording is running. stopThisService
 * delivers INTENT_STOP_SERVICE to end the service, and onDestroy stops the checker and clears the
 * prompts.
 */
package com.cyverex.dalmetec.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalmetec.callrecorder.R;
import com.dalmetec.callrecorder.Services.CallRecorderService;
import com.dalmetec.callrecorder.Services.ScreenRecorderService;
import com.dalmetec.callrecorder.Utils.MyNotifications;
import com.dalmetec.callrecorder.Utils.PreferenceUtils;
import com.rvalerio.fgchecker.AppChecker;

public class MyService extends Service {
    public static final String INTENT_STOP_SERVICE = "com.appmaker.callrecorder.Services.action.STOPSERVICE";
    private String TAG = "servv";
    /**
     * Static so setNotificationShowing can reset them without a service instance; true means that
     * prompt is currently posted.
     */
    private static boolean videoNotification, audioNotification, liveNotification;
    MyNotifications myNotifications;
    AppChecker appChecker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        myNotifications = new MyNotifications(this);
        appChecker = new AppChecker();
        appChecker.whenAny(new AppChecker.Listener() {
            @Override
            public void onForeground(String process) {
                Log.d(TAG, "foreground app=" + process);
                if (process != null)
                    switch (process) {
                        case "com.imo.android.imoim":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "imo")) {
                                showNotification(getString(R.string.imo), true, true, false);
                                return;
                            }
                            // Reaching a break means imo is in front but not selected, so it falls
                            // through to hideNotification like any other app or a null process.
                            break;
                        case "com.imo.android.imoimbeta":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "imo")) {
                                showNotification(getString(R.string.imo), true, true, false);
                                return;
                            }
                            break;
                    }
                // Example: the first check with imo in front and selected posts audio and video
                // prompts and sets both flags; the next check sees the flags and posts nothing;
                // switching to another app clears all prompts and resets the flags.
                hideNotification();
            }
        }).timeout(1000)
                .start(this);

    }

    @Override
    public void onDestroy() {
        appChecker.stop();
        hideNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        if (intent != null && intent.getAction() != null)
            if (intent.getAction().equalsIgnoreCase(INTENT_STOP_SERVICE)) {
                Log.d(TAG, "onStartCommand stopSelf");
                stopSelf();

            }
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which is why the intent and action are null-checked above.
        return Service.START_STICKY;
    }

    private void showNotification(String app, boolean audio, boolean video, boolean live) {
        Log.d(TAG, "showNotification");
        // Nothing changes while either recorder reports work in progress, so the flags keep their
        // old values.
        if (ScreenRecorderService.isRecordingInProgress)
            Log.d(TAG, "ScreenRecorderService.isRecordingInProgress");
        else if (CallRecorderService.isRecordStarted)
            Log.d(TAG, "CallRecorderService.isRecordStarted");
        else {
            if (audio) {
                if (!audioNotification) {
                    myNotifications.showAudioRecordingStartNotification(app);
                    audioNotification = true;
                }
            } else {
                myNotifications.hideAudioStartNotification();
                audioNotification = false;
            }

            if (video) {
                if (!videoNotification) {
                    myNotifications.showVideoRecordingStartNotification(app);
                    videoNotification = true;
                }
            } else {
                myNotifications.hideVideoStartNotification();
                videoNotification = false;
            }

            if (live) {
                if (!liveNotification) {
                    myNotifications.showLiveRecordingStartNotification(app);
                    liveNotification = true;
                }
            } else {
                myNotifications.hideLiveStartNotification();
                liveNotification = false;
            }
        }
    }

    //if this function is called, all the notifications will be removed.
    private void hideNotification() {
        Log.d(TAG, "hideNotification");
        myNotifications.hideAllStartNotification();
        setNotificationShowing(false);
    }

    public static void setNotificationShowing(boolean showing) {
        videoNotification = showing;
        audioNotification = showing;
        liveNotification = showing;
    }

    /**
     * If the service is not running, this first creates it, starting the checker, and
     * onStartCommand then matches the action case-insensitively and calls stopSelf.
     */
    public static void stopThisService(Context context) {
        Intent intent = new Intent(context, MyService.class);
        intent.setAction(INTENT_STOP_SERVICE);
        context.startService(intent);
    }
}
