/*
 * Detects a shake from accelerometer samples fed one at a time through addSample and reports it to
 * the listener set beforehand. The last 50 samples form a ring buffer whose mean approximates
 * gravity. Each sample's deviation along that direction goes into a second ring of 10, and a shake
 * fires when their sum rises past 50. setListener must be called first, because onShake is invoked
 * on the field directly.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

public class ShakeDetector {
    private ShakeListener listener;
    private int sampleCount = 0;
    private float[] xValues = new float[50];
    private float[] yValues = new float[50];
    private float[] zValues = new float[50];
    private int deltaCount = 0;
    private float[] delta = new float[10];
    private long lastTriggerTime = 0;
    private float last = 0;

    public void setListener(ShakeListener listener)
    {
        this.listener = listener;
    }

    public void addSample(long timpstamp, float x, float y, float z)
    {
        float[] samplePoint = {x, y, z};
        xValues[(sampleCount) % 50] = samplePoint[0];
        yValues[(sampleCount) % 50] = samplePoint[1];
        zValues[(sampleCount++) % 50] = samplePoint[2];

        float total = 0;
        float[] averages = new float[3];
        averages[0] = VectorMath.sum(xValues);
        // Unfilled slots are still 0, so dividing by min(sampleCount, 50) gives the true mean
        // before the buffer fills; after 3 samples the sum covers 3 real values.
        averages[0] = averages[0] / Math.min(sampleCount, 50);
        averages[1] = VectorMath.sum(yValues);
        averages[1] = averages[1] / Math.min(sampleCount, 50);
        averages[2] = VectorMath.sum(zValues);
        averages[2] = averages[2] / Math.min(sampleCount, 50);
        total = VectorMath.magnitude(averages);
        averages[0] = averages[0] / total;
        averages[1] = averages[1] / total;
        averages[2] = averages[2] / total;

        // Projects the sample on the unit mean and subtracts the mean's length; with mean
        // (0,0,9.8) and sample (0,0,15) this gives 5.2, and it is near 0 at rest.
        float current = VectorMath.dotProduct(averages, samplePoint) - total;
        delta[(deltaCount++) % 10] = current;
        total = VectorMath.sum(delta);

        // Fire on a rising edge above the threshold, at most once per 250 ms
        if (total > 50 && last <= 50 && timpstamp
                - lastTriggerTime > 250000000)
        {
            listener.onShake(timpstamp);
            lastTriggerTime = timpstamp;
        }

        last = total;
    }
}
