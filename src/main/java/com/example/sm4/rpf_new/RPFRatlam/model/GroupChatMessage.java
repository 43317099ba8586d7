/*
 * Read-only Gson model of one group chat message. Each field is filled from the JSON key named in
 * its annotation, and with no setters the values come only from deserialization. Keys missing from
 * the JSON leave fields null, including the boxed Long ids.
 */
package com.example.sm4.rpf_new.RPFRatlam.model;

import com.google.gson.annotations.SerializedName;

public class GroupChatMessage {
    /**
     * The entry date is kept as the raw JSON string and is not parsed here.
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
