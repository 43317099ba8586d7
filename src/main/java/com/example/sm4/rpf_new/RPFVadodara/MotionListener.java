/*
 * Callback that MotionDetector invokes with the timestamp of each detected motion.
 */
package com.example.sm4.rpf_new.RPFVadodara;

public interface MotionListener {
    void onMotion(long timestamp);
}
