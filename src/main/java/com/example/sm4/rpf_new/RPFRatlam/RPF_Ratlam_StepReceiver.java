package com.example.sm4.rpf_new.RPFRatlam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RPF_Ratlam_StepReceiver extends BroadcastReceiver {
    // Starts the step counting service whenever the screen is switched off or on.
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            context.startService(new Intent(context, RPF_Ratlam_StepCountingService.class));
        }
    }
}
