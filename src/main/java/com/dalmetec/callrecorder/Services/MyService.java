/*
 * Watches which app is in the foreground and posts recording prompts when it is one the user has
 * selected in preferences. Each known package maps to a preference key, a display name and one of
 * three prompt sets: audio plus video for most calling apps, audio alone for Telegram, and live
 * for streaming and social apps. showNotification posts each kind once per source, tracked in
 * three static flags that CallRecorderService also clears when it starts recording, and posts
 * nothing while a screen or call recording runs. An unselected or unknown app, or a null package,
 * hides every start prompt. The service is sticky and runs until stopThisService, with onDestroy
 * stopping the checker.
 */
package com.dalmetec.callrecorder.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dalmetec.callrecorder.R;
import com.dalmetec.callrecorder.Utils.MyNotifications;
import com.dalmetec.callrecorder.Utils.PreferenceUtils;
import com.rvalerio.fgchecker.AppChecker;

public class MyService extends Service {

    /**
     * Created and started in onCreate, stopped in onDestroy.
     */
    AppChecker appChecker;
    MyNotifications myNotifications;
    /**
     * One flag per prompt kind, true while that prompt is posted, so a repeated foreground check
     * of the same app does not post it again. They are static so CallRecorderService can reset
     * them through setNotificationShowing.
     */
    private static boolean videoNotification = false;
    private static boolean audioNotification = false;
    private static boolean liveNotification = false;
    /** The app whose name the posted prompts carry. */
    private static String notificationSource;
    /**
     * Compared ignoring case in onStartCommand.
     */
    public static final String INTENT_STOP_SERVICE = "com.example.callrecorder.Services.action.STOPSERVICE";
    private String TAG = "servv";


    /**
     * Sends the stop action through startService; onStartCommand then calls stopSelf.
     */
    public static void stopThisService(Context context) {
        Intent intent = new Intent(context, MyService.class);
        intent.setAction(INTENT_STOP_SERVICE);
        context.startService(intent);
    }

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
        // The listener gets the foreground package on each check. For example, with com.whatsapp
        // in front and "whatsapp" selected, the audio and video prompts are posted and the
        // callback returns; with it unselected, break falls through to hideNotification.
        appChecker.whenAny(new AppChecker.Listener() {
            @Override
            public void onForeground(String packageName) {
                Log.d(TAG, "foreground app=" + packageName);
                if (packageName != null) {
                    switch (packageName) {
                        // Both Messenger packages here and below share the "fbmessenger" key, so
                        // one setting covers both.
                        case "com.facebook.orca":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "fbmessenger")) {
                                showNotification(getString(R.string.facebook_messenger), true, true, false);
                                return;
                            }
                            break;
                        case "com.facebook.mlite":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "fbmessenger")) {
                                showNotification(getString(R.string.facebook_messenger), true, true, false);
                                return;
                            }
                            break;
                        case "com.whatsapp":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "whatsapp")) {
                                showNotification(getString(R.string.whatsapp), true, true, false);
                                return;
                            }
                            break;
                        case "com.google.android.apps.tachyon":
                            // Keys are passed exactly as written, with mixed case such as "Google
                            // Duo" beside "whatsapp".
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "Google Duo")) {
                                showNotification(getString(R.string.googleDuo), true, true, false);
                                return;
                            }
                            break;
                        case "com.skype.raider":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "skype")) {
                                showNotification(getString(R.string.skype), true, true, false);
                                return;
                            }
                            break;
                        case "org.telegram.messenger":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "Telegram")) {
                                // Audio prompt alone: the video prompt is hidden and its flag
                                // cleared.
                                showNotification(getString(R.string.Telegram), true, false, false);
                                return;
                            }
                            break;
                        case "com.skype.m2":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "Skype Lite")) {
                                showNotification(getString(R.string.skypeLite), true, true, false);
                                return;
                            }
                            break;
                        case "com.viber.voip":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "viber")) {
                                showNotification(getString(R.string.viber), true, true, false);
                                return;
                            }
                            break;
                        case "com.imo.android.imoim":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "imo")) {
                                showNotification(getString(R.string.imo), true, true, false);
                                return;
                            }
                            break;
                        case "com.sgiggle.production":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "tango")) {
                                showNotification(getString(R.string.tango), true, true, false);
                                return;
                            }
                            break;
                        case "jp.naver.line.android":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "line")) {
                                showNotification(getString(R.string.line), true, true, false);
                                return;
                            }
                            break;
                        case "com.tencent.mm":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "wechat")) {
                                showNotification(getString(R.string.wechat), true, true, false);
                                return;
                            }
                            break;
                        case "com.mico":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "mico")) {
                                showNotification(getString(R.string.mico), true, true, false);
                                return;
                            }
                            break;
                        case "com.fission.sevennujoom":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "sevennujoom")) {
                                showNotification(getString(R.string.sevennujoom), true, true, false);
                                return;
                            }
                            break;
                        // Both Facebook packages share the "facebook" key and get only the live
                        // prompt; the audio and video prompts are hidden.
                        case "com.facebook.katana":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "facebook")) {
                                showNotification(getString(R.string.facebook), false, false, true);
                                return;
                            }
                            break;
                        case "com.facebook.lite":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "facebook")) {
                                showNotification(getString(R.string.facebook), false, false, true);
                                return;
                            }
                            break;
                        case "com.instagram.android":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "instagram")) {
                                showNotification(getString(R.string.instagram), false, false, true);
                                return;
                            }
                            break;
                        case "com.azarlive.android":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "azar")) {
                                showNotification(getString(R.string.azar), false, false, true);
                                return;
                            }
                            break;
                        case "com.asiainno.uplive":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "uplive")) {
                                showNotification(getString(R.string.uplive), false, false, true);
                                return;
                            }
                            break;
                        case "com.cmcm.live":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "liveme")) {
                                showNotification(getString(R.string.liveme), false, false, true);
                                return;
                            }
                            break;
                        case "sg.bigo.live":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "bigo")) {
                                showNotification(getString(R.string.bigo), false, false, true);
                                return;
                            }
                            break;
                        case "mozat.rings.loops":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "loops")) {
                                showNotification(getString(R.string.loops), false, false, true);
                                return;
                            }
                            break;
                        case "younow.live":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "YouKnow")) {
                                showNotification(getString(R.string.YouKnow), false, false, true);
                                return;
                            }
                            break;
                        case "tv.twitch.android.app":
                            if (PreferenceUtils.isTargetAppSelected(MyService.this, "Twitch")) {
                                showNotification(getString(R.string.Twitch), false, false, true);
                                return;
                            }
                            break;
                        default:
                            break;

                    }
                    // Reached through break: the app is not in the list or its setting is off.
                    hideNotification();
                } else {
                    // With no package reported, all prompts are hidden as well.
                    hideNotification();
                }
            }
        }).timeout(1000).start(this);

    }

    @Override
    public void onDestroy() {
        // Stopped before hiding, so no later check reposts prompts after the service ends.
        appChecker.stop();
        hideNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Any other intent, including the null one of a sticky restart, leaves the service
        // running.
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(INTENT_STOP_SERVICE)) {
            Log.d(TAG, "onStartCommand stopSelf");
            stopSelf();
        }
        // START_STICKY has the system recreate the service after killing it, so foreground
        // watching resumes.
        return START_STICKY;
    }

    /**
     * For each kind, true posts the prompt once unless its flag shows it already posted; false
     * hides it and clears the flag. For example, WhatsApp followed by Telegram changes the source,
     * clears all flags, posts the audio prompt with the Telegram name and hides the video prompt.
     */
    private void showNotification(String source, boolean audio, boolean video, boolean live) {
        Log.d(TAG, "showNotification");
        // Returns before touching anything, so prompts already posted stay as they are during a
        // screen recording.
        if (ScreenRecorderService.isRecordingInProgress) {
            Log.d(TAG, "ScreenRecorderService.isRecordingInProgress");
            return;
        }

        // Same for a running call recording; CallRecorderService has already replaced the prompts
        // with its own notification.
        if (CallRecorderService.isRecordStarted) {
            Log.d(TAG, "CallRecorderService.isRecordStarted");
            return;
        }

        // Another selected app came to the front: its prompts replace the earlier app's.
        if (!source.equals(notificationSource)) {
            // notificationSource starts null, so the first call always takes this branch; cleared
            // flags make every requested prompt post below with the new name.
            setNotificationShowing(false);
            notificationSource = source;
        }
        if (audio) {
            if (!audioNotification) {
                myNotifications.showAudioRecordingStartNotification(source);
                audioNotification = true;
            }
        } else {
            myNotifications.hideAudioStartNotification();
            audioNotification = false;
        }
        if (video) {
            if (!videoNotification) {
                myNotifications.showVideoRecordingStartNotification(source);
                videoNotification = true;
            }
        } else {
            myNotifications.hideVideoStartNotification();
            videoNotification = false;
        }
        if (live) {
            if (!liveNotification) {
                myNotifications.showLiveRecordingStartNotification(source);
                liveNotification = true;
            }
        } else {
            myNotifications.hideLiveStartNotification();
            liveNotification = false;
        }

    }

    /**
     * Removes all start prompts and resets the flags; notificationSource is kept, so the same app
     * coming back reposts its prompts.
     */
    private void hideNotification() {
        Log.d(TAG, "hideNotification");
        myNotifications.hideAllStartNotification();
        setNotificationShowing(false);
    }

    /**
     * Sets all three flags to one value; CallRecorderService passes false after its notification
     * replaces the prompts.
     */
    public static void setNotificationShowing(boolean notificationShowing) {
        MyService.videoNotification = notificationShowing;
        MyService.audioNotification = notificationShowing;
        MyService.liveNotification = notificationShowing;
    }

}
