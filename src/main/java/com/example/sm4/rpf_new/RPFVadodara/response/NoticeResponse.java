package com.example.sm4.rpf_new.RPFVadodara.response;

import com.example.sm4.rpf_new.RPFVadodara.model.PushNotification;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<PushNotification> table;

    public List<PushNotification> getNotices() {
        return table;
    }
}
