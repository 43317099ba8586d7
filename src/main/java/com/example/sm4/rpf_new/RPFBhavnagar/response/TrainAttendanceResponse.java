/*
 * Holds the TrainAttendance rows Gson reads from a reply's "Table" array; getTable returns null
 * when that key is absent.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.response;

import com.example.sm4.rpf_new.RPFBhavnagar.model.TrainAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainAttendanceResponse {

    @SerializedName("Table")
    private List<TrainAttendance> table;

    public List<TrainAttendance> getTable() {
        return table;
    }
}
