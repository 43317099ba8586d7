/*
 * Static float helpers used by MotionDetector: Euclidean length, element sum, and a
 * three-component dot product.
 */
package com.example.sm4.rpf_new.RPFAgra;

public class VectorMath {

    public static float magnitude(float[] vector) {
        float sum = 0;
        for (int i = 0; i < vector.length; i++) {
            sum = sum + vector[i] * vector[i];
        }

        return (float) Math.sqrt(sum);
    }

    public static float sum(float[] vector) {
        float sum = 0;
        for (int i = 0; i < vector.length; i++) {
            sum = sum + vector[i];
        }

        return sum;
    }

    /**
     * Reads only elements 0 to 2, so both arrays must hold at least three values; extra elements
     * are ignored.
     */
    public static float dot(float[] a, float[] b) {
        return (a[0] * b[0]) + (a[1] * b[1]) + (a[2] * b[2]);
    }

}
