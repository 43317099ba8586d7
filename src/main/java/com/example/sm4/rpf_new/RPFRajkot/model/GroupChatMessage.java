/*
 * Read-only holder for one group chat entry, which Gson fills from JSON keys such as EntryDate,
 * Message and OfficerName. EntryDate stays a raw string. The IDs are boxed Longs, so a missing key
 * leaves null rather than zero.
 */
package com.example.sm4.rpf_new.RPFRajkot.model;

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

    public String getEntryDate() { return entryDate; }

    public Long getGroupChatId() { return groupChatId; }

    public String getMessage() { return message; }

    public String getOfficerName() { return officerName; }

    public Long getSuperUserId() { return superUserId; }

    public String getType() { return type; }

    public String getUserType() { return userType; }
}
