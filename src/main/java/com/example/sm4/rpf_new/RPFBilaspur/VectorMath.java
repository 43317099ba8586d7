/*
 * Static float helpers: element sum, three-component dot product and Euclidean length.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

public class VectorMath {


    public static float sum(float[] a) {
        float sum = 0;
        int len = a.length;
        for (int i = 0; i < len; i++) sum += a[i];
        return sum;
    }

    public static float dotProduct(float[] a, float[] b) {
        // Only the first three elements are used, so shorter arrays throw.
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float magnitude(float[] a) {
        float sum = 0;
        int len = a.length;
        // Works for any length; an empty array yields 0.
        for (int i = 0; i < len; i++) sum += a[i] * a[i];
        return (float) Math.sqrt(sum);
    }

}
