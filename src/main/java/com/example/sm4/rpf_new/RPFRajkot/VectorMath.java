/*
 * Small float helpers used by the shake detector: dot reads only the first three elements, while
 * magnitude and sum cover the whole array.
 */
package com.example.sm4.rpf_new.RPFRajkot;

public class VectorMath {
    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float magnitude(float[] v) {
        float sum = 0;
        for (int i = 0; i < v.length; i++) {
            sum += v[i] * v[i];
        }
        return (float) Math.sqrt(sum);
    }

    public static float sum(float[] v) {
        float sum = 0;
        for (int i = 0; i < v.length; i++) {
            sum += v[i];
        }
        return sum;
    }

}
