/*
 * Plain holder for a named, timed entry with a selected flag. Its fields are public and can also
 * be set through setters.
 */
package com.example.sm4.rpf_new.RPFVadodara.model;

public class SelectableEntry {
    public String name;
    public String time;
    public boolean selected;

    public String getName() { return this.name; }

    public void setName(String name) { this.name = name; }

    public void setTime(String time) { this.time = time; }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
