/*
 * Gson target for a server reply whose "Table" array is read into a list of AttendanceRecord rows.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.response;

import com.example.sm4.rpf_new.RPFAhmedabad.model.AttendanceRecord;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformAttendanceResponse {
    @SerializedName("Table")
    private List<AttendanceRecord> table;

    public List<AttendanceRecord> getTable() {
        return table;
    }
}
