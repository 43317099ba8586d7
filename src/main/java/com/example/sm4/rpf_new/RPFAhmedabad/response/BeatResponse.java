package com.example.sm4.rpf_new.RPFAhmedabad.response;

import com.example.sm4.rpf_new.RPFAhmedabad.model.GroupChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeatResponse {
    @SerializedName("Table")
    private List<GroupChatMessage> table;

    public List<GroupChatMessage> getTable() {
        return table;
    }
}
