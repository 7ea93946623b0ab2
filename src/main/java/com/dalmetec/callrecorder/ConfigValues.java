/*
 * Holds shared constants: the folder names under external storage where recordings are saved, the
 * numeric recording types and an ad switch, plus getSavingDir, which maps a type to its folder.
 */
package com.dalmetec.callrecorder;

import android.os.Environment;

import java.io.File;

public class ConfigValues {
    public static final String FOLDER_NAME = "DalmeTec";
    public static final String VIDEO_FOLDER_NAME = "Video";
    public static final String AUDIO_FOLDER_NAME = "Audio";
    public static final String LIVE_FOLDER_NAME = "Live";

    /**
     * These codes travel in intents such as ScreenRecorderActivity's EXTRA_TYPE and pick the
     * folder in getSavingDir.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_AUDIO = 2;


    public static final boolean showAds = true;

    /**
     * Unknown types fall back to Video. For example, TYPE_AUDIO gives external storage +
     * "/DalmeTec/Audio".
     */
    public static File getSavingDir(int type) {
        String subFolder = VIDEO_FOLDER_NAME;
        if (type == TYPE_LIVE)
            subFolder = LIVE_FOLDER_NAME;
        if (type == TYPE_AUDIO)
            subFolder = AUDIO_FOLDER_NAME;

            return new File(Environment.getExternalStorageDirectory(), FOLDER_NAME + "/" + subFolder);
    }
}
