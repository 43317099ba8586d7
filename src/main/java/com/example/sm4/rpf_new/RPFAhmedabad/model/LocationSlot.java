/*
 * Mutable holder for a named time slot with a selection flag. The fields are public, so they can
 * be written directly as well as through the setters, and only name has a getter.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.model;

public class LocationSlot {

    public String name;
    public String time;
    public boolean selected;

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }
}
