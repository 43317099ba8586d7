/*
 * Holds one group chat message mapped by Gson from capitalised JSON keys, with getters only. Both
 * ids are boxed Long values and all other fields are strings, so any key missing from the JSON
 * leaves null rather than a default.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.model;

import com.google.gson.annotations.SerializedName;

public class GroupChatMessage {

    /**
     * The entry date is kept as raw text and is not parsed here.
     */
    @SerializedName("EntryDate")
    private String entryDate;

    @SerializedName("GroupChatID")
    private Long groupChatId;

    @SerializedName("Message")
    private String message;

    @SerializedName("OfficerName")
    private String officerName;

    @SerializedName("SuperUserID")
    private Long superUserId;

    @SerializedName("Type")
    private String type;

    @SerializedName("UserType")
    private String userType;

    public String getEntryDate() {
        return entryDate;
    }

    public Long getGroupChatId() {
        return groupChatId;
    }

    public String getMessage() {
        return message;
    }

    public String getOfficerName() {
        return officerName;
    }

    public Long getSuperUserId() {
        return superUserId;
    }

    public String getType() {
        return type;
    }

    public String getUserType() {
        return userType;
    }

}
