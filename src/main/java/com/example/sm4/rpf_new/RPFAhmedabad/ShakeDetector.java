package com.example.sm4.rpf_new.RPFAhmedabad;

/**
 * Flags a shake when recent acceleration along the average gravity direction rises past THRESHOLD.
 */
public class ShakeDetector {

    // Algorithm specific parameters

    private static final int SAMPLE_SIZE = 50; // number of samples to use for calculations
    /**
     * Compared after multiplying by 1e6, so timestamps must be in nanoseconds: 250 ms is
     * 250,000,000 ns.
     */
    private static final int MIN_TIME_BETWEEN_SHAKES_MILLISECS = 250;
    /**
     * Applies to the sum of the last 10 differences, not to a single sample.
     */
    private static final float THRESHOLD = 50f;

    // System variables as each data point comes in
    private int sampleCount = 0; // number of samples received
    private float[] xAccHistoric = new float[SAMPLE_SIZE]; // historic x values
    private float[] yAccHistoric = new float[SAMPLE_SIZE]; // historic y values
    private float[] zAccHistoric = new float[SAMPLE_SIZE]; // historic z values
    private int xyzHistoricAddPosition = 0; // position to add next sample
    /**
     * Holds 10 entries, independent of SAMPLE_SIZE.
     */
    private float[] runningDiffs = new float[10]; // Array to store last set of diffs between historic and present
    private long lastShakeTimestamp = 0; // time of last shake, prevent multiple shakes happening instantaneously
    private float diffSumLastTime = 0;

    private ShakeListener mShakeListener;

    public void setListener(ShakeListener listener) {
        mShakeListener = listener;
    }

    // Method to pass in data samples to algorithm one at a time
    public void addSample(long timestamp, float xNewSample, float yNewSample, float zNewSample) {
        // new sample point to classify
        float[] xyzNewSample = new float[3];
        xyzNewSample[0] = xNewSample;
        xyzNewSample[1] = yNewSample;
        xyzNewSample[2] = zNewSample;

        // increase sample count
        ++sampleCount;

        // add new samples to historic numbers
        xAccHistoric[sampleCount % SAMPLE_SIZE] = xyzNewSample[0];
        yAccHistoric[sampleCount % SAMPLE_SIZE] = xyzNewSample[1];
        zAccHistoric[sampleCount % SAMPLE_SIZE] = xyzNewSample[2];

        // g0 is the average of all historic values
        float[] g0 = new float[3];
        g0[0] = VectorMath.sum(xAccHistoric) / Math.min(sampleCount, SAMPLE_SIZE); // only divide by the number of filled slots
        g0[1] = VectorMath.sum(yAccHistoric) / Math.min(sampleCount, SAMPLE_SIZE);
        g0[2] = VectorMath.sum(zAccHistoric) / Math.min(sampleCount, SAMPLE_SIZE);

        // normalise g0
        float g0Length = VectorMath.magnitude(g0); // normalise
        g0[0] = g0[0] / g0Length;
        g0[1] = g0[1] / g0Length;
        g0[2] = g0[2] / g0Length;

        // determine difference between new sample and historic average
        float diffSum = VectorMath.dotProduct(g0, xyzNewSample) - g0Length;

        // update array holding last 10 differences
        ++xyzHistoricAddPosition;
        runningDiffs[xyzHistoricAddPosition % 10] = diffSum;

        // Calculate current sum of all last 10 differences
        diffSum = VectorMath.sum(runningDiffs);

        // detect shake
        if (diffSum > THRESHOLD && diffSumLastTime <= THRESHOLD) {
            // Make sure last shake was us enough time ago (avoid multiple shakes in quick succession)
            long timeSinceLastShakeMillisecs = (timestamp - lastShakeTimestamp);
            // The int times 1e6 becomes a double, 2.5e8. lastShakeTimestamp starts at 0, so the
            // first shake needs a timestamp above that.
            if (timeSinceLastShakeMillisecs > MIN_TIME_BETWEEN_SHAKES_MILLISECS * 1e6) {

                // inform listener interface
                mShakeListener.onShake(timestamp);

                lastShakeTimestamp = timestamp;
            }
        }

        // Keeps the summed value so the next sample can test for a rising edge.
        diffSumLastTime = diffSum;
    }
}
