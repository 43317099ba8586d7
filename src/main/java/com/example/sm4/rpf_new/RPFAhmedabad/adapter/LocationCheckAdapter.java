/*
 * Lists SkipLocation entries, each with a name, a time and a checkbox, and stores each selection
 * on the item's own checked field. getView binds a row and hooks every checkbox to the one shared
 * checkListener, which finds the item through the position stored in the checkbox tag.
 * getSelectedItems then gathers the checked items from the live list, so it reflects every toggle
 * made so far. allLocations is filled once at construction from the initial entries.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

import com.example.sm4.rpf_new.model.SkipLocation;

public class LocationCheckAdapter extends BaseAdapter {
    Context context;
    ArrayList<SkipLocation> locations;
    boolean[] checked;
    LayoutInflater inflater;
    /**
     * addAll copies references, not items, so a checked flag changed through locations is also
     * seen through allLocations.
     */
    public ArrayList<SkipLocation> allLocations = new ArrayList<>();
    SkipLocation currentItem;

    public LocationCheckAdapter(Context context, ArrayList<SkipLocation> locations) {
        this.context = context;
        this.locations = locations;
        allLocations.addAll(locations);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checked = new boolean[this.locations.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
    }

    public ArrayList<SkipLocation> getSelectedItems() {
        ArrayList<SkipLocation> selected = new ArrayList<>();
        for (SkipLocation location: locations) {
            if (location.checked) {
                selected.add(location);
            }
        }
        return selected;
    }

    SkipLocation getItemAt(int position) {
        return (SkipLocation) getItem(position);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int i) {
        return locations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.view_skip_location_detail, viewGroup, false);
        }
        currentItem = getItemAt(i);
        TextView txtLocationName = (TextView) view.findViewById(R.id.txtLocationName);
        TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
        txtLocationName.setText(currentItem.locationName);
        txtTime.setText(currentItem.time);
        CheckBox cbBox = (CheckBox) view.findViewById(R.id.cbBox);
        // The position goes in the tag because a recycled view may show a different item than
        // before; the listener reads it back to update the right entry.
        cbBox.setTag(i);
        // The listener is attached and the tag updated before setChecked. Any callback fired by
        // setChecked therefore writes the item's own value back to that same item, rather than
        // changing the entry the recycled view showed earlier.
        cbBox.setOnCheckedChangeListener(checkListener);
        cbBox.setChecked(currentItem.checked);
        return view;
    }

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The tag must be the Integer position set in getView, or the cast fails.
            getItemAt((Integer) compoundButton.getTag()).checked = b;
        }
    };
}
