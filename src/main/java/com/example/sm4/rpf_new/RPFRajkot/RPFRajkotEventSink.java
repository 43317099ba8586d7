/*
 * Three start, end and error hooks, each taking a string and doing nothing.
 */
package com.example.sm4.rpf_new.RPFRajkot;

public class RPFRajkotEventSink {
    public void onStart(String s) {
    }

    public void onEnd(String s) {
    }

    public void onError(String s) {
    }
}
