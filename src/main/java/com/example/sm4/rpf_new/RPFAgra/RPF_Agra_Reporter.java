package com.example.sm4.rpf_new.RPFAgra;

// All methods are intentionally no-ops.
public class RPF_Agra_Reporter {
    /**
     * Every call returns immediately without output, side effects or exceptions.
     */
    public void logInfo(String message) {
    }

    public void report(String errorMessage) {
    }

    public void logError(String message) {
    }
}
