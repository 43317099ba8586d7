package com.example.sm4.rpf_new.RPFRatlam;

public interface ShakeListener {
    void onShake(long timestamp);
}
