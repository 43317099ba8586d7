/*
 * Mutable holder for a named entry that can be ticked, with a time and an id. Its fields are
 * public, so setters and direct writes are interchangeable. selected and time have no getters, so
 * callers read those fields directly; selected starts false.
 */
package com.example.sm4.rpf_new.RPFBilaspur.models;

public class SelectableItem {
    public String name;
    public boolean selected;
    public String time;
    public String id;

    public String getName()
    {
        return name;
    }
    public void setSelected(boolean select)
    {
        selected = select;
    }
    public void setTime(String time)
    {
        this.time = time;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getID()
    {
        return id;
    }
    public void setID(String id)
    {
        this.id = id;
    }
}
