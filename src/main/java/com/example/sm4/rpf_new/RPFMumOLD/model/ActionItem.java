/*
 * Mutable holder for a title, a description and an enabled flag. The fields are public and can
 * also be set through setters, but only the title has a getter.
 */
package com.example.sm4.rpf_new.RPFMumOLD.model;

public class ActionItem {
    public String title;
    public String description;
    public boolean enabled;

    public String getTitle() {
        return title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
