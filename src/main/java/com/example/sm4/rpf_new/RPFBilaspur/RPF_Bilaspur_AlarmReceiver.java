/*
 * On each alarm broadcast, starts RPF_Bilaspur_AlarmSoundService and hands the intent to
 * RPF_Bilaspur_AlarmNotificationService; each start has its own try, so one failing does not block
 * the other.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class RPF_Bilaspur_AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            context.startService(new Intent(context, RPF_Bilaspur_AlarmSoundService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ComponentName comp = new ComponentName(context.getPackageName(),
                    RPF_Bilaspur_AlarmNotificationService.class.getName());

            // The received intent is retargeted at the notification service, and a wake lock is
            // held until that service calls completeWakefulIntent.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
