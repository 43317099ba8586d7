/*
 * Gson model for a push notification with title, message, type, id and an optional media file. All
 * fields are read-only after deserialization.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.model;

import com.google.gson.annotations.SerializedName;

public class PushNotification {

    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: null, a string, a
     * number, a list or a map.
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
