/*
 * On each alarm broadcast, starts the sound service and then redirects the same intent to the
 * notification service through startWakefulService. That call holds a wake lock until the service
 * completes the intent, and each start has its own try so one failure doesn't block the other.
 */
package com.example.sm4.rpf_new.RPFRatlam;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class RPF_Ratlam_AlarmReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, RPF_Ratlam_AlarmSoundService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), RPF_Ratlam_AlarmNotificationService.class.getName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
