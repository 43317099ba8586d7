/*
 * Holds the Attendance list that Gson reads from a JSON reply's "Table" array; getTable returns
 * it, or null if the key is absent.
 */
package com.example.sm4.rpf_new.RPFAgra.response;

import com.example.sm4.rpf_new.RPFAgra.model.Attendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainAttendanceResponse {

    @SerializedName("Table")
    private List<Attendance> table;

    public List<Attendance> getTable() {
        return table;
    }
}
