package com.example.sm4.rpf_new.RPFVadodara;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class RPF_Vadodara_AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // For sound
            Intent serviceIntent = new Intent(context, RPF_Vadodara_AlarmSoundService.class);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For notification
            ComponentName comp = new ComponentName(context.getPackageName(), RPF_Vadodara_AlarmNotificationService.class.getName());
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

};
