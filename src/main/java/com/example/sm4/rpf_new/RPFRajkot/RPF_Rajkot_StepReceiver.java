/*
 * Reacts to screen-off and screen-on broadcasts by asking the system to start the step counting
 * service, once for each matching broadcast; any other action is ignored.
 */
package com.example.sm4.rpf_new.RPFRajkot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RPF_Rajkot_StepReceiver extends BroadcastReceiver {
    Context context;
    // Starts the step counting service whenever the screen is switched off or on.
    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the latest receiving context in the field, which both service intents below are
        // built with.
        this.context=context;
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            System.out.println("Screen went OFF");
            context.startService(new Intent(this.context, RPF_Rajkot_StepCountingService.class));
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
            System.out.println("Screen went ON");
            context.startService(new Intent(this.context, RPF_Rajkot_StepCountingService.class));
        }
    }
}
