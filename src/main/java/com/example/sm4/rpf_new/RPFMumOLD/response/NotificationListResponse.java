/*
 * Gson wrapper for a JSON object whose "Table" array is read into NotificationData items; getTable
 * returns null when that key is absent.
 */
package com.example.sm4.rpf_new.RPFMumOLD.response;

import com.example.sm4.rpf_new.RPFMumOLD.model.NotificationData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationListResponse {

    @SerializedName("Table")
    private List<NotificationData> table;

    public List<NotificationData> getTable() {
        return table;
    }
}
