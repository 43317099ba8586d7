package com.example.sm4.rpf_new.RPFAhmedabad;

public class RPF_Ahmedabad_Notifier {
    /**
     * All three methods are empty, so calls produce no output.
     */
    public void showError(String msggg){}
    public void showWarning(String msggg){}
    public void showInfo(String msggg){}
}
