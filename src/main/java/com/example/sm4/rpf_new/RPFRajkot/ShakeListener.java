/*
 * Callback receiving the timestamp of each detected shake.
 */
package com.example.sm4.rpf_new.RPFRajkot;

public interface ShakeListener {
    void onShake(long timestamp);
}
