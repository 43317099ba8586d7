package com.example.sm4.rpf_new.RPFBilaspur.response;

import com.example.sm4.rpf_new.RPFBilaspur.models.PushNotification;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResponse {
    /**
     * Gson fills this from the JSON key "Table"; null when absent.
     */
    @SerializedName("Table")
    private List<PushNotification> table;

    public List<PushNotification> getTable() { return table; }
}
