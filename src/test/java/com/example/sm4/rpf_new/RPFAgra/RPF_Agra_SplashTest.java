package com.example.sm4.rpf_new.RPFAgra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import railway.rpf.R;

/** Splash screen, after its 2.5 s delay, opens the Agra login screen with its views shown. */
@RunWith(RobolectricTestRunner.class)
public class RPF_Agra_SplashTest {

    @Before
    public void localServerOnly() {
        // the login's update checker reads the store page through the server setting
        System.setProperty("rpf.server", "http://127.0.0.1:9");
    }

    @Test
    public void splashOpensLoginScreen() {
        RPF_Agra_SplashActivity splash = Robolectric.buildActivity(RPF_Agra_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RPF_Agra_LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        RPF_Agra_LoginActivity login = Robolectric.buildActivity(RPF_Agra_LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.edtUsername).isShown());
        assertTrue(login.findViewById(R.id.edtPassword).isShown());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }
}
