/*
 * Static float helpers for the shake detector's accelerometer math. magnitude and sum work on
 * arrays of any length, while dotProduct reads only the first three elements of each array.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

public class VectorMath {

    public VectorMath() {
    }

    public static float magnitude(float[] v) {
        float temp = 0f;

        for (int i = 0; i < v.length; ++i)
            temp = temp + v[i] * v[i];

        return (float) Math.sqrt(temp);
    }

    public static float sum(float[] array) {
        float sum = 0f;

        for (float a : array)
            sum += a;

        return sum;
    }

    public static float dotProduct(float[] a, float[] b) {
        float temp = 0f;

        for (int i = 0; i < 3; ++i) {
            temp = temp + a[i] * b[i];
        }

        return temp;
    }
}
