/*
 * Has no layout and exists only to obtain the user's screen-capture consent. onCreate reads the
 * recording type and source from its intent and launches the system capture prompt;
 * onActivityResult turns an approval into a MediaProjection handed to ScreenRecorderService. The
 * screen finishes after the prompt whether approved or declined, or at once if the projection
 * service is unavailable.
 */
package com.dalmetec.callrecorder.Activities;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.dalmetec.callrecorder.ConfigValues;
import com.dalmetec.callrecorder.R;
import com.dalmetec.callrecorder.Services.ScreenRecorderService;

public class ScreenRecorderActivity extends AppCompatActivity {

    public static final String tag = "ScreenRecorderActivity";
    private static final int REQUEST_CODE_CAPTURE_PERM = 1234;

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    public static final String SOURCE_INTENT = "SOURCE_INTENT";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private String source;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            source = getIntent().getStringExtra(SOURCE_INTENT);
            // Without the extra the type is TYPE_VIDEO, so callers wanting audio or live must set
            // EXTRA_TYPE.
            type = getIntent().getIntExtra(EXTRA_TYPE, ConfigValues.TYPE_VIDEO);
        }
        Log.d(tag, "onCreate type=" + type);
        // call for the projection manager
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mMediaProjectionManager != null) {
            // ask the user for screen capture permission
            Intent permissionIntent = mMediaProjectionManager.createScreenCaptureIntent();
            // The manager stored above is reused in onActivityResult, so it must be set before the
            // result arrives.
            startActivityForResult(permissionIntent, REQUEST_CODE_CAPTURE_PERM);
        } else {
            Toast.makeText(this, getString(R.string.not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored and leave the activity open.
        if (REQUEST_CODE_CAPTURE_PERM == requestCode) {
            if (resultCode == RESULT_OK) {
                // The projection can only be built from the RESULT_OK code and the data intent the
                // prompt returned.
                mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                ScreenRecorderService.startThisService(ScreenRecorderActivity.this, mMediaProjection, type, source);
                finish();
            } else
                finish();
        }
    }
}
