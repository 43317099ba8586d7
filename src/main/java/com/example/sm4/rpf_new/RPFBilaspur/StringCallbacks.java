/*
 * Three String callbacks with empty bodies, so a subclass overrides only those it needs.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

public class StringCallbacks {
    public void onFirst(String param) {
    }

    public void onSecond(String param) {
    }

    public void onThird(String param) {
    }
}
