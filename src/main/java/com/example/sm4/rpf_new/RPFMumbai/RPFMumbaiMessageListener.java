package com.example.sm4.rpf_new.RPFMumbai;

/**
 * One row of the Cleaning table (task id, type and Base64 photo) as the database helper reads it.
 */
public class RPFMumbaiMessageListener {
    private String cleaningId;
    private String type;
    private String photo;

    public void setCleaningId(String cleaningId) {
        this.cleaningId = cleaningId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
