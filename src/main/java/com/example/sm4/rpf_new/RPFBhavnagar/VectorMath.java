/*
 * Small float-array helpers used by ShakeDetector. magnitude and sum accept arrays of any length.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

public class VectorMath {

    public static float magnitude(float[] xyz) {
        float sum = 0f;
        for (int i = 0; i < xyz.length; i++) {
            sum += xyz[i] * xyz[i];
        }
        return (float) Math.sqrt(sum);
    }

    public static float sum(float[] xyz) {
        float sum = 0f;
        for (int i = 0; i < xyz.length; i++) {
            sum += xyz[i];
        }
        return sum;
    }

    /**
     * Reads only the first three elements, so both arrays need at least three.
     */
    public static float dot(float[] v1, float[] v2) {
        return v1[0] * v2[0] + v1[1] * v2[1] + v1[2] * v2[2];
    }
}
