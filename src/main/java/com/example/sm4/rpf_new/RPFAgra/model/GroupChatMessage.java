/*
 * Read-only group chat message that Gson fills from the JSON keys named in @SerializedName. There
 * are no setters, so each value comes only from deserialization and stays null when its key is
 * absent.
 */
package com.example.sm4.rpf_new.RPFAgra.model;

import com.google.gson.annotations.SerializedName;

public class GroupChatMessage {
    /**
     * The entry date is kept as the raw string from the JSON and is not parsed here.
     */
    @SerializedName("EntryDate")
    private String entryDate;
    /**
     * The ids are boxed Longs, so they are null rather than 0 when the JSON has no value.
     */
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
