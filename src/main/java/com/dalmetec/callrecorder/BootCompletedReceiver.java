/*
 * Starts MyService whenever this receiver gets a broadcast; the intent's action is not checked, so
 * any broadcast delivered here does the same.
 */
package com.dalmetec.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmetec.callrecorder.Services.MyService;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceintent = new Intent(context, MyService.class);
        context.startService(serviceintent);
    }
}
