package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class RPF_MUM_AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Start the alarm sound and hand the location work to the notification service under a wake lock
        try{

            Intent soundIntent = new Intent(context, RPF_MUM_AlarmSoundService.class);
            context.startService(soundIntent);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try{

            // The alarm's own intent is redirected to the notification service, and a wake lock
            // keeps the CPU awake while that service starts.
            ComponentName comp = new ComponentName(context.getPackageName(), RPF_MUM_AlarmNotificationService.class.getName());
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
