/*
 * On each alarm broadcast, starts the sound service, then retargets the same intent to the
 * notification service through startWakefulService. startWakefulService holds a wake lock until
 * that service calls completeWakefulIntent. Each start is in its own try block, so a failure in
 * the first does not prevent the second.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class RPF_Mumbai_AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            context.startService(new Intent(context, RPF_Mumbai_AlarmSoundService.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            ComponentName comp = new ComponentName(context.getPackageName(), RPF_Mumbai_AlarmNotificationService.class.getName());
            // setComponent turns the received broadcast intent into an explicit intent for the
            // notification service, which then handles it and reschedules the next alarm.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
