/*
 * Lists skip locations as rows with a name, a time and a check box, and keeps each box's state in
 * the selected flag of the location object itself. The check box tag carries the row position, so
 * one shared listener can find which location to update. getSelectedItems then collects every
 * location whose flag is set, in list order. Rows are recycled, so selection lives in the objects,
 * not in the views.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import com.example.sm4.rpf_new.model.SkipLocation;
import railway.rpf.R;

public class SkipLocationAdapter extends BaseAdapter {
    public ArrayList<SkipLocation> items = new ArrayList<>();
    Context context;
    ArrayList<SkipLocation> locations;
    LayoutInflater inflater;
    SkipLocation currentItem;
    boolean[] checkedStates;
    /**
     * Shared by every row. The Integer tag set in getView gives the position, and the new state is
     * written to that location's selected flag.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            getItemAt((int)compoundButton.getTag()).selected = isChecked;
        }
    };

    public SkipLocationAdapter(Context context, ArrayList<SkipLocation> locations) {
        this.context = context;
        this.locations = locations;
        items.addAll(locations);
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new boolean[this.locations.size()];
        for(int i=0;i<checkedStates.length;i++) {
            checkedStates[i] = false;
        }
    }

    /**
     * Reads the flags written by checkListener and returns a new list, which is empty when nothing
     * is ticked.
     */
    public ArrayList<SkipLocation> getSelectedItems() {
        ArrayList<SkipLocation> selected = new ArrayList<>();
        for(SkipLocation loc : locations) {
            if(loc.selected) {
                selected.add(loc);
            }
        }
        return selected;
    }

    SkipLocation getItemAt(int pos) {
        return (SkipLocation)getItem(pos);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItemId in the sibling adapters, this returns the position itself.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        if(view == null) {
            view = inflater.inflate(R.layout.view_skip_location_detail, viewGroup, false);
        }
        currentItem = getItemAt(pos);
        TextView txtName = (TextView)view.findViewById(R.id.txtLocationName);
        TextView txtTime = (TextView)view.findViewById(R.id.txtTime);
        txtName.setText(currentItem.name);
        txtTime.setText(currentItem.time);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.cbBox);
        // The tag must be updated before setChecked. On a recycled view the listener is already
        // attached, so setChecked fires it, and a stale tag would copy this row's state onto the
        // row the view showed before.
        checkBox.setTag(pos);
        checkBox.setOnCheckedChangeListener(checkListener);
        checkBox.setChecked(currentItem.selected);
        return view;
    }
}
