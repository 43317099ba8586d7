/*
 * Callback that ShakeDetector invokes with the timestamp of each detected shake.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

public interface ShakeListener {

    void onShake(long nanoTime);
}
