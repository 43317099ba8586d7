/*
 * Holds one group chat message that Gson fills from the JSON keys named in the annotations. The
 * fields have no setters, only getters. The ids are boxed Long, so a key absent from the JSON
 * leaves null rather than zero, and EntryDate stays an unparsed string.
 */
package com.example.sm4.rpf_new.RPFVadodara.model;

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
