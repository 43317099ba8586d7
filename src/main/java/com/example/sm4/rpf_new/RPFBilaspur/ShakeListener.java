/*
 * Callback that receives the sensor timestamp of each detected shake.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

public interface ShakeListener {

    public void onShake(long timeStamp);

}
