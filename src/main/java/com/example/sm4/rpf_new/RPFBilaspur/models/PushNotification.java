/*
 * Gson model for a push notification, read through getters only. mediaFile is typed Object, so
 * Gson stores whatever JSON arrives under that key: a String, a Double, a map for an object, a
 * list for an array, or null.
 */
package com.example.sm4.rpf_new.RPFBilaspur.models;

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
