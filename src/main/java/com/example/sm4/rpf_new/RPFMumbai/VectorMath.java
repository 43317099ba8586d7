package com.example.sm4.rpf_new.RPFMumbai;

/**
 * Vector math library
 */
public class VectorMath {

    // Dot product of the first three components
    public static float dotProduct(float[] a, float[] b) {
        // Only indices 0 to 2 are read, and shorter arrays throw. For example, (1,2,3)·(4,5,6) =
        // 32.
        return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
    }

    // Euclidean magnitude
    public static float magnitude(float[] x) {
        float sum2 = 0;
        for(int i = 0;i < x.length;i++) sum2 += x[i] * x[i];
        // An empty or all-zero array gives 0.
        return (float)Math.sqrt(sum2);
    }

    // Sum
    public static float sum(float[] x) {
        float sum = 0;
        for(int i = 0;i < x.length;i++) sum += x[i];
        return sum;
    }
}
