package com.example.sm4.rpf_new.RPFRatlam.response;

import com.example.sm4.rpf_new.RPFRatlam.model.AttendanceRecord;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainAttendanceResponse {
    /**
     * Gson fills this from the "Table" array of getScanQRCodeDetail; it stays null when that key is absent.
     */
    @SerializedName("Table")
    private List<AttendanceRecord> table;

    public List<AttendanceRecord> getTable() {
        return table;
    }
}
