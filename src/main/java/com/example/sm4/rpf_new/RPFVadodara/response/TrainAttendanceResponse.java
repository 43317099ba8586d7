package com.example.sm4.rpf_new.RPFVadodara.response;

import com.example.sm4.rpf_new.RPFVadodara.model.AttendanceRecord;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainAttendanceResponse {

    /**
     * Gson fills this from the "Table" key; stays null when absent.
     */
    @SerializedName("Table")
    private List<AttendanceRecord> table;

    public List<AttendanceRecord> getAttendanceList() {
        return table;
    }
}
