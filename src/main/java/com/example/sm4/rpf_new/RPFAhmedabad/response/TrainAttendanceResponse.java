/*
 * Gson target for a server reply whose "Table" array is read into a list of TrainAttendance rows.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.response;

import com.example.sm4.rpf_new.RPFAhmedabad.model.TrainAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainAttendanceResponse {
    @SerializedName("Table")
    private List<TrainAttendance> table;

    public List<TrainAttendance> getTable() {
        return table;
    }
}
