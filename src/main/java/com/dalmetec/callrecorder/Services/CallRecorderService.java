/*
 * Records call audio into a time-named file under external storage while running as a foreground
 * service, driven by start and stop intents. startThisService and stopThisService send the two
 * actions. On a start, onStartCommand releases any earlier recorder and builds a new one; only if
 * that succeeds does it swap the prompts for a recording notification and go foreground. A stop
 * shows a toast and ends the service through finishThisService, as any other or null intent does
 * without the toast. The recorder and isRecordStarted are static, so MyService can read the flag
 * to hold back its prompts while a recording runs.
 */
package com.dalmetec.callrecorder.Services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.aykuttasil.callrecord.CallRecord;
import com.dalmetec.callrecorder.ConfigValues;
import com.dalmetec.callrecorder.Database.DatabaseHelper;
import com.dalmetec.callrecorder.Database.DatabaseUtils;
import com.dalmetec.callrecorder.R;
import com.dalmetec.callrecorder.Utils.MyNotifications;

import java.io.File;

public class CallRecorderService extends Service {

    public static final String ACTION_START_RECORDING = "ACTION_START_RECORDING";
    public static final String ACTION_STOP_RECORDING = "ACTION_STOP_RECORDING";
    /**
     * Carries the source label that startrecording stores in the database next to the new file's
     * name.
     */
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    /**
     * Static, so a single recorder is shared across service instances; stopRecording releases it
     * and sets it back to null.
     */
    private static MediaRecorder recorder;
    /**
     * Read by MyService to skip its prompts; true only between a successful start() and the next
     * stopRecording.
     */
    public static boolean isRecordStarted = false;
    private File audiofile;
    private String tag = CallRecorderService.class.getSimpleName();
    private MyNotifications myNotifications;
    private DatabaseHelper databaseHelper;
    private String source;
    CallRecord callRecord;


    /**
     * Sends ACTION_START_RECORDING through startService; onStartCommand reads the source from the
     * extra.
     */
    public static void startThisService(Context context, String source) {
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.setAction(ACTION_START_RECORDING);
        context.startService(intent);
    }

    /**
     * The stop travels as a start command, so a running instance receives it in onStartCommand; if
     * none is running, one is created only to shut down again.
     */
    public static void stopThisService(Context context) {
        Intent intent = new Intent(context, CallRecorderService.class);
        intent.setAction(ACTION_STOP_RECORDING);
        context.startService(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }


    @Override
    public void onCreate() {
        Log.d(tag, "onCreate");
        super.onCreate();
        // Opened here for the whole service lifetime and closed in onDestroy.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        myNotifications = new MyNotifications(CallRecorderService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand");
        if (intent != null) {
            if (intent.getAction().equalsIgnoreCase(ACTION_START_RECORDING)) {
                Log.d(tag, "onStartCommand ACTION_START_RECORDING");
                source = intent.getStringExtra(EXTRA_SOURCE);
                // Releases any recorder left by an earlier start, so a repeated start begins a
                // fresh file rather than holding two recorders.
                stopRecording();
                startrecording();
                // If the recorder could not start, startrecording has already finished the service.
                if (!isRecordStarted) {
                    return START_NOT_STICKY;
                }
                // Replaces the pre-recording prompt with the in-progress notification and clears
                // MyService's flags, so its prompts can be posted again once the recording ends.
                myNotifications.hideVideoStartNotification();
                Notification notification = myNotifications.showAudioRecordingEndNotification();
                MyService.setNotificationShowing(false);
                // Foreground state keeps the service running for the length of the call;
                // finishThisService leaves it with stopForeground(true).
                startForeground(245136, notification);
            } else if (intent.getAction().equalsIgnoreCase(ACTION_STOP_RECORDING)) {
                Log.d(tag, "onStartCommand ACTION_STOP_RECORDING");
                Toast.makeText(getApplicationContext(), getString(R.string.voice_call_saved), Toast.LENGTH_SHORT).show();
                finishThisService();
            } else {
                Log.d(tag, "onStartCommand unknown action");
                finishThisService();
            }
        } else {
            Log.d(tag, "onStartCommand intent =null");
            finishThisService();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so an
        // interrupted recording is not resumed.
        return START_NOT_STICKY;
    }


    /**
     * Releases the recorder first so the file is closed, then removes the notifications, leaves
     * the foreground and calls stopSelf. Also used by the recorder's error listener and by both
     * failure paths in startrecording.
     */
    private void finishThisService() {
        stopRecording();
        myNotifications.hideAllNotifications();
        stopForeground(true);
        stopSelf();
    }


    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        if (myNotifications != null) {
            myNotifications.hideAllNotifications();
        }
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        super.onDestroy();
    }


    /**
     * The file is named after the current time in milliseconds plus a suffix, so names differ per
     * millisecond. VOICE_CALL capture is tried first and the microphone second; if both fail or
     * any earlier step throws, the service ends with isRecordStarted still false.
     */
    private void startrecording() {
        Log.d(tag, "startrecording");
        String file_name = String.valueOf(System.currentTimeMillis());
        String dir_name = ConfigValues.AUDIO_FOLDER_NAME;
        // Root of external storage plus FOLDER_NAME; AUDIO_FOLDER_NAME is appended below to form
        // the audio folder.
        String dir_path = Environment.getExternalStorageDirectory().getPath() + "/" + ConfigValues.FOLDER_NAME;
        Log.d(tag, "dir_path=" + dir_path + ",file_name=" + file_name);
        try {

            int audio_source = MediaRecorder.AudioSource.VOICE_CALL;

            int output_format = MediaRecorder.OutputFormat.AMR_NB;

            int audio_encoder = MediaRecorder.AudioEncoder.AMR_NB;

            String suffix = ".amr";
            // With output_format fixed at AMR_NB this always yields ".amr"; the other cases only
            // matter if the format constant changes.
            switch (output_format) {
                case MediaRecorder.OutputFormat.THREE_GPP:
                    suffix = ".3gp";
                    break;
                case MediaRecorder.OutputFormat.MPEG_4:
                    suffix = ".mp4";
                    break;
                case MediaRecorder.OutputFormat.AMR_NB:
                    suffix = ".amr";
                    break;
                case MediaRecorder.OutputFormat.AMR_WB:
                    suffix = ".amr";
                    break;
            }

            // The database row is written before the folder and recorder are set up.
            DatabaseUtils.saveNewSource(databaseHelper, file_name + suffix, source);
            File sampleDir = new File(dir_path + "/" + dir_name);
            if (!sampleDir.exists()) {
                // The result is only logged; execution continues whether or not the folder was
                // created.
                boolean created = sampleDir.mkdirs();
                Log.d(tag, "mkdirs result=" + created);
            }
            // Must be set before createNewRecorder, which reads this path for setOutputFile.
            audiofile = new File(sampleDir, file_name + suffix);

            try {
                createNewRecorder(audio_source, output_format, audio_encoder);
            } catch (Exception e) {
                Log.e(tag, "error in VOICE_CALL ,, switching to MIC");
                audio_source = MediaRecorder.AudioSource.MIC;
                try {
                    createNewRecorder(audio_source, output_format, audio_encoder);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    // Returning here leaves isRecordStarted false, which makes onStartCommand
                    // return before going foreground.
                    finishThisService();
                    return;
                }
            }
            // Set only after start() succeeded. stopRecording calls stop() only while this is true.
            isRecordStarted = true;
            Log.i(tag, "record start");

        } catch (Exception e) {
            e.printStackTrace();
            finishThisService();
        }
    }

    /**
     * MediaRecorder needs this order: source, format, encoder, output file, then prepare and
     * start; otherwise it throws IllegalStateException. The leading stopRecording releases any
     * recorder from a failed attempt.
     */
    private void createNewRecorder(int audio_source, int output_format, int audio_encoder) throws Exception {
        stopRecording();
        recorder = new MediaRecorder();
        recorder.setAudioSource(audio_source);
        recorder.setOutputFormat(output_format);
        recorder.setAudioEncoder(audio_encoder);
        recorder.setOutputFile(audiofile.getAbsolutePath());
        // Any recorder error ends the whole service; the what and extra codes are only logged.
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                Log.e(tag, "" + what);
                Log.e(tag, "" + extra);
                finishThisService();
            }
        });
        recorder.prepare();
        recorder.start();
    }

    /**
     * Stops a started recorder, then releases any recorder, also one that failed to start.
     * Exceptions from stop() are logged and swallowed, so the release and the caller's shutdown
     * carry on.
     */
    private void stopRecording() {
        Log.d(tag, "stopRecording");
        try {
            if (recorder != null) {
                // stop() is valid only after start(), so the flag keeps it from running on a
                // recorder that failed before starting.
                if (isRecordStarted) {
                    recorder.stop();
                    Log.i(tag, "record stop");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // reset and release free the recorder's native resources; nulling the field makes
            // repeated calls do nothing.
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            // Cleared even when stop() threw, so the next start is never blocked by a stale flag.
            isRecordStarted = false;
        }
    }


}
