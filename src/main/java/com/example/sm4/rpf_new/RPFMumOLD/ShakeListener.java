/*
 * Callback that ShakeDetector invokes with the timestamp of the sample that triggered a shake.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

public interface ShakeListener {
    void onShake(long timestamp);
}
