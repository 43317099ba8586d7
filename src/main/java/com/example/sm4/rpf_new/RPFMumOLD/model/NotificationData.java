/*
 * Gson model for one notification, with fields filled from the keys named in the SerializedName
 * annotations and exposed only through getters. MediaFile is typed as Object, so Gson stores
 * whatever JSON shape it finds there, such as null, a string or a map.
 */
package com.example.sm4.rpf_new.RPFMumOLD.model;

import com.google.gson.annotations.SerializedName;

public class NotificationData {
    @SerializedName ("Message")
    private String message;

    @SerializedName ("MediaFile")
    private Object mediaFile;

    @SerializedName ("Title")
    private String title;

    @SerializedName ("NotificationID")
    private Long notificationId;

    @SerializedName ("Type")
    private String type;


    public String getMessage() {
        return message;
    }

    public Object getMediaFile() {
        return mediaFile;
    }

    public String getTitle() {
        return title;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public String getType() {
        return type;
    }

}
