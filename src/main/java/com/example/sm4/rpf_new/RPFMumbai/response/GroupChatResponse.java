package com.example.sm4.rpf_new.RPFMumbai.response;

import com.example.sm4.rpf_new.RPFMumbai.model.GroupChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupChatResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<GroupChatMessage> table;

    public List<GroupChatMessage> getTable() {
        return table;
    }
}
