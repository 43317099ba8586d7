/*
 * Detects a sudden jolt in a stream of three-axis samples. addSample keeps a running mean of the
 * last 50 samples as a reference direction and measures how far each new sample goes beyond it
 * along that direction. It then sums the last 10 of these excesses and calls the listener when
 * that sum rises past 50.
 */
package com.example.sm4.rpf_new.RPFVadodara;

public class MotionDetector {
    private int samples;
    private float[] x = new float[50];
    private float[] y = new float[50];
    private float[] z = new float[50];
    private int deltaStored;
    private float[] deltas = new float[10];
    private long motionTimestamp;
    private float lastDelta;
    private MotionListener listener;

    public MotionDetector() {
        samples = 0;
        deltaStored = 0;
        motionTimestamp = 0;
        lastDelta = 0;
    }

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    public void addSample(long timestamp, float x, float y, float z) {
        float[] sample = {x, y, z};
        float[] mean = new float[3];
        float delta;

        // The pre-increment puts the first sample in slot 1. Slots not yet filled stay zero, so
        // dividing by min(samples, 50) gives the true mean before the buffer is full.
        ++samples;
        this.x[samples % 50] = sample[0];
        this.y[samples % 50] = sample[1];
        this.z[samples % 50] = sample[2];

        mean[0] = VectorMath.sum(this.x) / Math.min(samples, 50);
        mean[1] = VectorMath.sum(this.y) / Math.min(samples, 50);
        mean[2] = VectorMath.sum(this.z) / Math.min(samples, 50);
        delta = VectorMath.magnitude(mean);
        mean[0] /= delta;
        mean[1] /= delta;
        mean[2] /= delta;
        // This is the component of the sample along the unit mean direction, minus the mean's own
        // length, so it is near 0 while at rest.
        delta = VectorMath.dotProduct(mean, sample) - delta;
        ++deltaStored;
        deltas[deltaStored % 10] = delta;
        delta = VectorMath.sum(deltas);

        // Fires only when the sum crosses 50 going up, and only if at least 250000000 timestamp
        // units have passed since the last event. The listener must be set by then.
        if (delta > 50 && lastDelta <= 50 && timestamp - motionTimestamp > 250000000L) {
            listener.onMotion(timestamp);
            motionTimestamp = timestamp;
        }

        lastDelta = delta;
    }
}
