/*
 * Carries one push notification that Gson reads from JSON. MediaFile is typed Object, so Gson
 * keeps whatever shape the JSON holds there, such as a string, number, map or list, and callers
 * must check its type before use.
 */
package com.example.sm4.rpf_new.RPFVadodara.model;

import com.google.gson.annotations.SerializedName;

public class PushNotification {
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
