/*
 * Receives the timestamp of each shake ShakeDetector reports.
 */
package com.example.sm4.rpf_new.RPFMumbai;

public interface ShakeListener {

    public void onShake(long timestamp);

}
