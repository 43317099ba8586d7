/*
 * Starts RPF_MUM_StepCountingService whenever the screen turns off or on; any other broadcast
 * action does nothing.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RPF_MUM_StepReceiver extends BroadcastReceiver {

    /**
     * Holds the context of the latest broadcast, set at the start of onReceive before it is used.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            System.out.println("Screen went OFF");
            // Calling startService on a service that is already running delivers another start
            // command rather than creating a second instance.
            this.context.startService(new Intent(this.context, RPF_MUM_StepCountingService.class));

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            System.out.println("Screen went ON");

            this.context.startService(new Intent(this.context, RPF_MUM_StepCountingService.class));

        }
    }
}
