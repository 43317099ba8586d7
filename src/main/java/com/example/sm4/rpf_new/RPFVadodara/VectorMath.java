/*
 * Float helpers for MotionDetector. dotProduct reads only the first three elements, while
 * magnitude and sum run over the whole array, so a 50-slot buffer is summed in full.
 */
package com.example.sm4.rpf_new.RPFVadodara;

public class VectorMath {
    public static float dotProduct(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float magnitude(float[] a) {
        float magnitude = 0;

        for (int i = 0; i < a.length; ++i) {
            magnitude += a[i] * a[i];
        }

        return (float) Math.sqrt(magnitude);
    }

    public static float sum(float[] a) {
        float sum = 0;

        for (int i = 0; i < a.length; ++i) {
            sum += a[i];
        }

        return sum;
    }
}
