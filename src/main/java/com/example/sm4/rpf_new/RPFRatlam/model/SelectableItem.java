/*
 * Mutable holder that pairs a value and a detail string with a selected flag; the public fields
 * and the setters change the same state.
 */
package com.example.sm4.rpf_new.RPFRatlam.model;

public class SelectableItem {
    public boolean selected;
    public String value;
    public String detail;

    public String getValue() {
        return value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
