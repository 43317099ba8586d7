/*
 * Starts RPF_Mumbai_StepCountingService whenever the screen turns off or on. Both actions take the
 * same path, and any other broadcast action is ignored.
 */
package com.example.sm4.rpf_new.RPFMumbai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RPF_Mumbai_StepReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Check action just to be on the safe side.
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            System.out.println("Screen went OFF");
            // Both branches start the same service. On Android, starting a service that is already
            // running sends it another start command rather than creating a second instance.
            context.startService(new Intent(this.context, RPF_Mumbai_StepCountingService.class));
        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
            System.out.println("Screen went ON");
            context.startService(new Intent(this.context, RPF_Mumbai_StepCountingService.class));
        }
    }
}
