/*
 * Holds the GroupChatMessage rows Gson reads from a reply's "Table" array; getTable returns null
 * when that key is absent.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.response;

import com.example.sm4.rpf_new.RPFBhavnagar.model.GroupChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupChatResponse {

    @SerializedName("Table")
    private List<GroupChatMessage> table;

    public List<GroupChatMessage> getTable() {
        return table;
    }
}
