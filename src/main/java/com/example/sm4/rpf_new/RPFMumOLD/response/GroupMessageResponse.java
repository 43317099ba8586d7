/*
 * Gson wrapper for a JSON object whose "Table" array is read into GroupMessage items; getTable
 * returns null when that key is absent.
 */
package com.example.sm4.rpf_new.RPFMumOLD.response;

import com.example.sm4.rpf_new.RPFMumOLD.model.GroupMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupMessageResponse {
    @SerializedName("Table")
    private List<GroupMessage> table;

    public List<GroupMessage> getTable() {
        return table;
    }
}
