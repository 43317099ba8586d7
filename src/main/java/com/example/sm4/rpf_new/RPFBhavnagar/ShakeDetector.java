/*
 * Detects shakes from accelerometer samples. It keeps 50-sample rolling buffers per axis and uses
 * their average as the resting direction. For each sample it measures the extra acceleration along
 * that direction and sums the last 10 such deltas. When the sum rises above 50 it calls the
 * listener, which must already be set because it is invoked without a null check.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

public class ShakeDetector {

    private ShakeListener listener;

    public void setListener(ShakeListener shakeListener){
        listener = shakeListener;
    }

    private int sampleCount;
    private float[] xSamples = new float[50];
    private float[] ySamples = new float[50];
    private float[] zSamples = new float[50];
    private int deltaIndex;
    private float[] deltaSamples = new float[10];
    private long start = 0;
    private float lastSum = 0;

    public void addSample(long timestamp, float x, float y, float z) {
        float[] values = {x, y, z};
        sampleCount++;

        // sampleCount is incremented first, so slots fill from index 1 onward. Slots not yet
        // filled hold 0, so dividing by min(sampleCount, 50) gives a true average.
        xSamples[sampleCount % 50] = values[0];
        ySamples[sampleCount % 50] = values[1];
        zSamples[sampleCount % 50] = values[2];

        // get the average for each axis
        values[0] = VectorMath.sum(xSamples) / Math.min(sampleCount, 50);
        values[1] = VectorMath.sum(ySamples) / Math.min(sampleCount, 50);
        values[2] = VectorMath.sum(zSamples) / Math.min(sampleCount, 50);

        // get the total norm of the orientation vector
        float measuredAccel = VectorMath.magnitude(values);

        // normalise the existing vector
        values[0] = values[0] / measuredAccel;
        values[1] = values[1] / measuredAccel;
        values[2] = values[2] / measuredAccel;

        // Use the orientation vector to get the delta
        float newDelta = VectorMath.dot(values, new float[]{x, y, z}) - measuredAccel;
        deltaSamples[++deltaIndex % 10] = newDelta;
        float sum = VectorMath.sum(deltaSamples);

        if (sum > 50) {
            // Fires only on the sample where the sum crosses above 50. It also needs more than
            // 250000000 timestamp units since the last shake, which is 0.25 s if the timestamps
            // are in nanoseconds.
            if (lastSum <= 50 && (timestamp - start) > 250000000L) {
                listener.onShake(timestamp);
                start = timestamp;
            }
        }

        lastSum = sum;
    }


}
