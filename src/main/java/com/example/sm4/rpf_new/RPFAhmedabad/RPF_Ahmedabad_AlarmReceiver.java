package com.example.sm4.rpf_new.RPFAhmedabad;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class RPF_Ahmedabad_AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, RPF_Ahmedabad_AlarmSoundService.class));
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
        try {
            ComponentName comp = new ComponentName(context.getPackageName(), RPF_Ahmedabad_AlarmNotificationService.class.getName());
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
        }
    }
}
