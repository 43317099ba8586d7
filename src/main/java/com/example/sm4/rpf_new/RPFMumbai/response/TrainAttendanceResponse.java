package com.example.sm4.rpf_new.RPFMumbai.response;

import com.example.sm4.rpf_new.RPFMumbai.model.TrainAttendance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainAttendanceResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<TrainAttendance> table;

    public List<TrainAttendance> getTable() {
        return table;
    }
}
