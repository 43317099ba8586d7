package com.example.sm4.rpf_new.RPFMumbai.response;

import com.example.sm4.rpf_new.RPFMumbai.model.NotificationModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<NotificationModel> table;

    public List<NotificationModel> getTable() {
        return table;
    }
}
