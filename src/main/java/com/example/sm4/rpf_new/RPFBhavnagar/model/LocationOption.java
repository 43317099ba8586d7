/*
 * Holds a selectable location row: a label, a time text and a selected flag. The fields are
 * public, so direct writes and the setters change the same state.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.model;

public class LocationOption {
    public boolean selected;
    public String label;
    public String time;

    public String getLabel() {
        return label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
