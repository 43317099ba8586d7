/*
 * Callback that receives the timestamp at which MotionDetector detected motion.
 */
package com.example.sm4.rpf_new.RPFAgra;

public interface MotionListener {
    void onMotionDetected(long timeOfDetection);
}
