/*
 * Gson wrapper for a JSON object whose "Table" array is read into AttendanceItem items; getTable
 * returns null when that key is absent.
 */
package com.example.sm4.rpf_new.RPFMumOLD.response;

import com.example.sm4.rpf_new.RPFMumOLD.model.AttendanceItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {

    @SerializedName("Table")
    private List<AttendanceItem> table;

    public List<AttendanceItem> getTable() {
        return table;
    }
}
