package com.example.sm4.rpf_new.RPFBilaspur.response;

import com.example.sm4.rpf_new.RPFBilaspur.models.BilaspurRowD;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BilaspurResponseC {
    /**
     * Gson fills this from the JSON key "Table"; null when absent.
     */
    @SerializedName("Table")
    private List<BilaspurRowD> table;

    public List<BilaspurRowD> getTable() { return table; }
}
