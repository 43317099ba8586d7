/*
 * Detects a shake from accelerometer samples given to addSample. A 50-sample moving average serves
 * as the gravity direction; each sample is projected onto it, and the last 10
 * projection-minus-gravity differences are summed. The listener fires when that sum rises past 50,
 * at most once per 250000000 timestamp units.
 */
package com.example.sm4.rpf_new.RPFMumbai;

public class ShakeDetector {

    private int sampleCount = 0;
    private float[] xHistory = new float[50];
    private float[] yHistory = new float[50];
    private float[] zHistory = new float[50];
    private int index = 0;
    private float[] diffHistory = new float[10];
    private ShakeListener listener;
    private long lastTriggerTime = 0;
    private float last_sum = 0;

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Call setListener first, since a trigger calls the listener without a null check.
     */
    public void addSample(long timestamp, float accelX, float accelY,
                          float accelZ) {
        float[] samples = new float[] { accelX, accelY, accelZ };


        sampleCount++;

        // Store sample to buffer
        xHistory[sampleCount % xHistory.length] = samples[0];
        yHistory[sampleCount % xHistory.length] = samples[1];
        zHistory[sampleCount % xHistory.length] = samples[2];

        // Calculate average over history
        float[] avg = new float[] {
                VectorMath.sum(xHistory) / Math.min(sampleCount, xHistory.length),
                VectorMath.sum(yHistory) / Math.min(sampleCount, xHistory.length),
                VectorMath.sum(zHistory) / Math.min(sampleCount, xHistory.length)
        };
        // Before 50 samples, each sum is divided by the sample count so far, since unfilled slots
        // still hold zero.
        final float mag = VectorMath.magnitude(avg);


        avg[0] /= mag; avg[1] /= mag; avg[2] /= mag;
        float dot = VectorMath.dotProduct(avg, samples);
        float diff = dot - mag;
        index++;
        diffHistory[index % diffHistory.length] = diff;
        float sum = VectorMath.sum(diffHistory);

        // Fires only on the upward crossing, so a sustained shake triggers once rather than on
        // every sample.
        if(sum > 50f && last_sum <= 50f) {
            if( timestamp - lastTriggerTime > 250000000L)  {
                this.listener.onShake(timestamp);
                lastTriggerTime = timestamp;
            }
       }
        last_sum = sum;
    }
}
