/*
 * Gson turns the "Table" JSON array into AttendanceItem objects, and getTable returns null if that
 * key is absent.
 */
package com.example.sm4.rpf_new.RPFRajkot.response;

import com.example.sm4.rpf_new.RPFRajkot.model.AttendanceItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {
    @SerializedName("Table")
    private List<AttendanceItem> table;

    public List<AttendanceItem> getTable() {
        return table;
    }

}
