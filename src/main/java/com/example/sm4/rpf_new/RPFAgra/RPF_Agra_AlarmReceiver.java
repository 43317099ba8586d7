/*
 * Reacts to a broadcast by starting the alarm sound service with a plain startService, then
 * starting the notification service wakefully with the received intent retargeted at it. Each
 * start has its own try block, so a failure in the first does not block the second.
 */
package com.example.sm4.rpf_new.RPFAgra;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class RPF_Agra_AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // For sound
            Intent serviceIntent = new Intent(context, RPF_Agra_AlarmSoundService.class);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For notification
            ComponentName comp = new ComponentName(context.getPackageName(), RPF_Agra_AlarmNotificationService.class.getName());
            // setComponent changes and returns the incoming intent, so its extras reach the
            // notification service; startWakefulService holds a wake lock tied to that intent
            // until completeWakefulIntent is called with it.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

};
