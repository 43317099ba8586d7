/*
 * Mutable label/value pair with a selected flag. The fields are public and also settable through
 * setters, but label is the only one with a getter.
 */
package com.example.sm4.rpf_new.RPFAgra.model;

public class SelectableItem {
    public String label;
    public String value;
    public boolean selected;

    public String getLabel() {
        return label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
