/*
 * Gson model for one group chat message, with fields mapped from the JSON keys named in
 * SerializedName and read through getters only. entryDate stays as the raw server string. The two
 * ids are boxed Longs, so an absent key yields null rather than 0.
 */
package com.example.sm4.rpf_new.RPFBilaspur.models;

import com.google.gson.annotations.SerializedName;

public class GroupChatMessage {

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
