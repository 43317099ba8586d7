package com.example.sm4.rpf_new.RPFVadodara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RPF_Vadodara_StepReceiver extends BroadcastReceiver {

    // Starts the step counting service again whenever the screen turns off or on
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context =context;
        // Both screen events start the same service; calling startService while it already runs
        // delivers another start command instead of creating a second instance.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            System.out.println("Screen went OFF");
            context.startService(new Intent(this.context,RPF_Vadodara_StepCountingService.class));
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            System.out.println("Screen went ON");
            context.startService(new Intent(this.context,RPF_Vadodara_StepCountingService.class));
        }

    }
}
