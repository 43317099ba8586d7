package com.example.sm4.rpf_new.RPFRatlam;

public class ShakeDetector {

    private ShakeListener listener;

    private int sampleCount = 0;

    // Gravity pattern
    private float[] xHistory = new float[50];
    private float[] yHistory = new float[50];
    private float[] zHistory = new float[50];

    // Energy measurement
    private int dotIndex = 0;
    private float[] dotHistory = new float[10];

    private long lastTriggerTime = 0;

    private float lastEnergy = 0;

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void addSample(long timestamp, float x, float y, float z) {
        
        // Check if this is a shake
        float[] accels = new float[]{x, y, z};
        sampleCount++;

        updateXHistory(accels[0]);
        updateYHistory(accels[1]);
        updateZHistory(accels[2]);

        // Compute the current gravity rotation
        float[] rotation = new float[]{
                sum(xHistory) / Math.min(sampleCount, 50),
                sum(yHistory) / Math.min(sampleCount, 50),
                sum(zHistory) / Math.min(sampleCount, 50)
        };
        float mag = magnitude(rotation);
        rotation[0] /= mag;
        rotation[1] /= mag;
        rotation[2] /= mag;

        float dot = dot(rotation, accels) - mag;
        dotIndex++;
        dotHistory[dotIndex % 10] = dot;
        float energy = sum(dotHistory);

        // Trigger shake if energy > 50 and lastEnergy is at most 50.
        if (energy > 50.0f && lastEnergy  <= 50.0f) {
            if (timestamp - lastTriggerTime > 250000000L) {
                listener.onShake(timestamp);
                lastTriggerTime = timestamp;
            }
        }
        lastEnergy = energy;
    }

    private void updateXHistory(float mean) {
        xHistory[sampleCount % 50] = mean;
    }

    private void updateYHistory(float mean) {
        yHistory[sampleCount % 50] = mean;
    }

    private void updateZHistory(float mean) {
        zHistory[sampleCount % 50] = mean;
    }

    private static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static float magnitude(float[] v) {
        return (float) Math.sqrt(dot(v, v));
    }

    private static float sum(float[] v) {
        float sum = 0;
        for (float f : v) {
            sum += f;
        }
        return sum;
    }
}
