/*
 * Flags sudden movement in a stream of three-axis samples: it keeps a 50-sample running mean per
 * axis and measures how far each new sample projects past that mean along the mean's direction. It
 * sums the last 10 such deviations and calls the listener when that sum climbs past 50.
 */
package com.example.sm4.rpf_new.RPFAgra;

public class MotionDetector {

    private int processed = 0;
    private float[] xSamples = new float[50];
    private float[] ySamples = new float[50];
    private float[] zSamples = new float[50];

    private int rprocessed = 0;
    private float[] rsamples = new float[10];

    private long lastValidMotion = 0;
    private MotionListener listener = null;
    private float resltant = 0;

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    public void addSample(long timestamp, float sx, float sy, float sz) {
        float[] sample = new float[]{sx, sy, sz};
        processed++;
        xSamples[processed % xSamples.length] = sample[0];
        ySamples[processed % ySamples.length] = sample[1];
        zSamples[processed % zSamples.length] = sample[2];

        // Unfilled ring slots stay 0, hence the min divisor; three identical samples (0, 0, 9.8)
        // give a z sum of 29.4 over 3, so mean is (0, 0, 9.8), ks is 9.8 and the stored deviation
        // is 9.8 - 9.8 = 0.
        float[] mean = new float[]{VectorMath.sum(xSamples) / Math.min(processed, xSamples.length),
                VectorMath.sum(ySamples) / Math.min(processed, ySamples.length),
                VectorMath.sum(zSamples) / Math.min(processed, zSamples.length)};

        float ks = VectorMath.magnitude(mean);
        float[] u = new float[]{mean[0] / ks, mean[1] / ks, mean[2] / ks};

        float factor = VectorMath.dot(u, sample);

        rprocessed++;
        rsamples[rprocessed % rsamples.length] = factor - ks;

        float residual = VectorMath.sum(rsamples);
        // report only when the residual sum rises above the threshold, debounced by timestamp
        if (residual > 50 && resltant <= 50 && timestamp - lastValidMotion > 250000000) {
            listener.onMotionDetected(timestamp);
            this.lastValidMotion = timestamp;
        }
        // Saved for the next call, where it makes the trigger fire once per upward crossing of 50
        // rather than on every sample above it.
        resltant = residual;
    }

}
