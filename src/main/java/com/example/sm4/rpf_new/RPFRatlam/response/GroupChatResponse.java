package com.example.sm4.rpf_new.RPFRatlam.response;

import com.example.sm4.rpf_new.RPFRatlam.model.GroupChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupChatResponse {
    /**
     * Gson fills this from the "Table" array of Get_GroupChat; it stays null when that key is absent.
     */
    @SerializedName("Table")
    private List<GroupChatMessage> table;

    public List<GroupChatMessage> getTable() {
        return table;
    }
}
