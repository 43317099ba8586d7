package com.example.sm4.rpf_new.RPFBhavnagar;

public class StringCallback {
    public void onFirst(String param) {
    }

    public void onSecond(String param) {
    }

    public void onThird(String param) {
    }
}
