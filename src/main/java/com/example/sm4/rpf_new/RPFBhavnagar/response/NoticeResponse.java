/*
 * Holds the NotificationItem rows Gson reads from a reply's "Table" array; getTable returns null
 * when that key is absent.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.response;

import com.example.sm4.rpf_new.RPFBhavnagar.model.NotificationItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResponse {

    @SerializedName("Table")
    private List<NotificationItem> table;

    public List<NotificationItem> getTable() {
        return table;
    }
}
