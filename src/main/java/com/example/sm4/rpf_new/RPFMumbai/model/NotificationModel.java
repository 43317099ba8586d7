/*
 * Holds one notification decoded by Gson, each field taken from the JSON key named in its
 * annotation and read back only through getters.
 */
package com.example.sm4.rpf_new.RPFMumbai.model;

import com.google.gson.annotations.SerializedName;

public class NotificationModel {
    @SerializedName("EntryDate")
    private String entryDate;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives, such as a string, a
     * number, a map, a list or null, and callers must check its runtime type.
     */
    @SerializedName("MediaFile")
    private Object mediaFile;
    @SerializedName("Message")
    private String message;
    @SerializedName("NotificationID")
    private Long notificationId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Type")
    private String type;

    public String getEntryDate() {
        return entryDate;
    }

    public Object getMediaFile() {
        return mediaFile;
    }

    public String getMessage() {
        return message;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
