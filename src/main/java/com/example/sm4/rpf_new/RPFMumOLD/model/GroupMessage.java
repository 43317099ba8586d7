/*
 * Gson model for one group chat message. Each field is filled from the JSON key named in its
 * SerializedName annotation and is exposed only through a getter. The entry date stays a raw
 * string, and the boxed Long ids stay null when their key is absent.
 */
package com.example.sm4.rpf_new.RPFMumOLD.model;

import com.google.gson.annotations.SerializedName;

public class GroupMessage {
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
