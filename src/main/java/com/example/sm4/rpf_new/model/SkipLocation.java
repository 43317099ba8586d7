package com.example.sm4.rpf_new.model;

/**
 * One row of the skip-point list: a duty beat the officer can tick to skip. The fields are public
 * and the list adapters read and write them directly; selected and checked both hold the tick
 * (the divisions' adapters use one name or the other) and start as the third constructor argument.
 */
public class SkipLocation {
    public String name;
    public String id;
    public String locationName;
    public String label;
    public String title;
    public String time;
    public boolean selected;
    public boolean checked;
    public boolean enabled;

    public SkipLocation() {
    }

    public SkipLocation(String name, String id, boolean selected, String locationName, boolean enabled, String time) {
        this.name = name;
        this.id = id;
        this.selected = selected;
        this.checked = selected;
        this.locationName = locationName;
        this.label = locationName;
        this.title = locationName;
        this.enabled = enabled;
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
