/*
 * Holds the Notification2 list that Gson reads from a JSON reply's "Table" array; getTable returns
 * it, or null if the key is absent.
 */
package com.example.sm4.rpf_new.RPFAgra.response;

import com.example.sm4.rpf_new.RPFAgra.model.Notification2;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResponse {

    @SerializedName("Table")
    private List<Notification2> table;

    public List<Notification2> getTable() {
        return table;
    }
}
