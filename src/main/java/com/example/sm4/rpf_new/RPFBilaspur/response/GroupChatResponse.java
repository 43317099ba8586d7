package com.example.sm4.rpf_new.RPFBilaspur.response;

import com.example.sm4.rpf_new.RPFBilaspur.models.GroupChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupChatResponse {
    /**
     * Gson fills this from the JSON key "Table"; null when absent.
     */
    @SerializedName("Table")
    private List<GroupChatMessage> table;

    public List<GroupChatMessage> getTable() { return table; }
}
