/*
 * Gson model for one group chat message, filled from JSON keys such as EntryDate, Message,
 * OfficerName and UserType. It exposes only getters, so instances are set by deserialization
 * alone. Boxed Long ids stay null when their keys are absent.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.model;

import com.google.gson.annotations.SerializedName;

public class GroupChatMessage {

    /**
     * The entry date is kept as the raw JSON string; no parsing happens here.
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
