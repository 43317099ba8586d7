package com.example.sm4.rpf_new.RPFRajkot;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * On each alarm, starts the sound service and the location upload service.
 */
public class RPF_Rajkot_AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
			
			context.startService(new Intent(context, RPF_Rajkot_AlarmSoundService.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
			
            // The alarm intent is retargeted at the notification service, and a wake lock is held
            // while that service starts.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(
                    new ComponentName(
                            context.getPackageName(), RPF_Rajkot_AlarmNotificationService.class.getName()))));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
