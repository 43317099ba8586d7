/*
 * Gson target for a server reply whose "Table" array is read into a list of PushNotification rows.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.response;

import com.example.sm4.rpf_new.RPFAhmedabad.model.PushNotification;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResponse {
    @SerializedName("Table")
    private List<PushNotification> table;

    public List<PushNotification> getTable() {
        return table;
    }
}
