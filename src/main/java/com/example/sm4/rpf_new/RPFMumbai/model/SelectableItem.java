/*
 * Plain holder of a label, a detail text and a selected flag, with public fields and setters; a
 * new item starts unselected, with a null label and a null detail.
 */
package com.example.sm4.rpf_new.RPFMumbai.model;

public class SelectableItem {
    public String label;
    public boolean selected;
    public String detail;


    public String getLabel() {
        return label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
