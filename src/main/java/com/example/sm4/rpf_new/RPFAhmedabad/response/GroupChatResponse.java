/*
 * Gson target for a server reply whose "Table" array is read into a list of GroupChatMessage rows.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.response;

import com.example.sm4.rpf_new.RPFAhmedabad.model.GroupChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupChatResponse {
    @SerializedName("Table")
    private List<GroupChatMessage> table;

    public List<GroupChatMessage> getTable() {
        return table;
    }
}
