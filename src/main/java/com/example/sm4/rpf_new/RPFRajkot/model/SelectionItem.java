/*
 * Mutable record of a selectable entry with an id, a name, a detail and a checked flag. The fields
 * are public, so callers can bypass the setters, and only id and name have getters.
 */
package com.example.sm4.rpf_new.RPFRajkot.model;

public class SelectionItem {

    public String detail;
    public String name;
    public boolean checked;
    public String id;

    public String getId() {
        return id;
    }

    public void setId(String idIn) {
        this.id = idIn;
    }

    public void setChecked(boolean checkedIn) {
        this.checked = checkedIn;
    }

    public String getName() {
        return name;
    }

    public void setDetail(String det) {
        this.detail = det;
    }

    public void setName(String nameIn) {
        this.name = nameIn;
    }
}
