/*
 * Three string callbacks with empty bodies, which subclasses can override.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

public class StringListener {

    public void report(String report) {
    }

    public void accept(String report) {
    }

    public void reject(String report) {
    }
}
