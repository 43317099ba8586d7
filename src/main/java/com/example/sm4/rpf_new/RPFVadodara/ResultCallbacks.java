package com.example.sm4.rpf_new.RPFVadodara;

/**
 * One row of the Cleaning table (task id, type and Base64 photo) as the database helper reads it.
 */
public class ResultCallbacks {
    private String cleaningId;
    private String type;
    private String photo;

    public void onSuccess(String cleaningId) {
        this.cleaningId = cleaningId;
    }

    public void onInfo(String type) {
        this.type = type;
    }

    public void onError(String photo) {
        this.photo = photo;
    }
}
