package com.example.sm4.rpf_new.RPFRatlam.response;

import com.example.sm4.rpf_new.RPFRatlam.model.AttendanceItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {
    /**
     * Gson fills this from the "Table" array of getStartEndPointPatrollingDetail; it stays null when that key is absent.
     */
    @SerializedName("Table")
    private List<AttendanceItem> table;

    public List<AttendanceItem> getTable() {
        return table;
    }
}
