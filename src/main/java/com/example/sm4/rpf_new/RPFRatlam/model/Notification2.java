/*
 * Read-only Gson model of a notification with a title, message, type, id and optional media field;
 * keys missing from the JSON leave fields null.
 */
package com.example.sm4.rpf_new.RPFRatlam.model;

import com.google.gson.annotations.SerializedName;

public class Notification2 {
    /**
     * Declared as Object, so Gson stores whatever JSON shape arrives: a string, number, map or
     * list.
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
