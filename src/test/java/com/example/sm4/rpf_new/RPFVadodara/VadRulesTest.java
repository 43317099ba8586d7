package com.example.sm4.rpf_new.RPFVadodara;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VadRulesTest {

    /** Each detected step adds one to FinalStep and 0.762 m per step to FinalMeter; the first step starts the count at 0. */
    @Test
    public void stepsToMetres() {
        Vad.loggedIn("902", "vadodara2", "IPF", "2");
        RPF_Vadodara_Train_Patrolling train = Robolectric.buildActivity(RPF_Vadodara_Train_Patrolling.class).setup().get();
        for (int i = 0; i < 11; i++) train.onMotion(i);
        assertEquals("10", Vad.pref("UserData", "FinalStep"));
        assertEquals(7.62, Double.parseDouble(Vad.pref("UserData", "FinalMeter")), 1e-9);
    }
}
