/*
 * Gson wrapper for a JSON object whose "Table" array is read into TrainAttendance items; getTable
 * returns null when that key is absent.
 */
package com.example.sm4.rpf_new.RPFMumOLD.response;

import com.example.sm4.rpf_new.RPFMumOLD.model.TrainAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceResponse {
    @SerializedName("Table")
    private List<TrainAttendance> table;
    public List<TrainAttendance> getTable() {
        return table;
    }

}
