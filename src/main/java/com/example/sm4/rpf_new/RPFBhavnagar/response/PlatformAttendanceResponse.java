/*
 * Holds the AttendanceItem rows Gson reads from a reply's "Table" array; getTable returns null
 * when that key is absent.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.response;

import com.example.sm4.rpf_new.RPFBhavnagar.model.AttendanceItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {

    @SerializedName("Table")
    private List<AttendanceItem> table;

    public List<AttendanceItem> getTable() {
        return table;
    }
}
