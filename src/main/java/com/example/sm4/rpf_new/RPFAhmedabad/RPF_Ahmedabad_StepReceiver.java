package com.example.sm4.rpf_new.RPFAhmedabad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off and screen on both start the same step counting service. If it is already running,
 * Android only delivers the new start intent to it.
 */
public class RPF_Ahmedabad_StepReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

            this.context = context;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                System.out.println("Screen went OFF");
                this.context.startService(new Intent(this.context, RPF_Ahmedabad_StepCountingService.class));
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                System.out.println("Screen went ON");
                this.context.startService(new Intent(this.context, RPF_Ahmedabad_StepCountingService.class));
            }
    }
}
