/*
 * Lists skip locations, each with a name, a time and a check box, and records the user's choices
 * back onto the SkipLocation objects. A single shared listener reads the row position from the
 * check box tag and writes isChecked into that item's selected field, and getSelectedItems later
 * collects every item whose flag is set. Row views are recycled through convertView, so the
 * binding order in getView matters.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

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

public class SkipLocationAdapter extends BaseAdapter {
    /**
     * A separate list filled once in the constructor; later changes to the caller's list do not
     * reach it, though both lists hold the same SkipLocation objects.
     */
    public ArrayList<SkipLocation> allItems = new ArrayList<>();
    Context context;
    SkipLocation currentItem;
    ArrayList<SkipLocation> items;
    LayoutInflater inflater;
    /**
     * Sized to the list length at construction and set to false; the selection itself is stored on
     * each SkipLocation.
     */
    boolean[] checked;
    /**
     * One listener serves every row: the position comes from the tag set in getView, so the tag
     * must be set before this listener can fire.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag();
            getItemAt(position).selected = isChecked;
        }
    };

    public SkipLocationAdapter(Context ctx, ArrayList<SkipLocation> items) {
        this.context = ctx;
        this.items = items;
        allItems.addAll(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean[] values = new boolean[this.items.size()];
        checked = new boolean[this.items.size()];
        for (int i = 0; i < checked.length; i++)
            checked[i] = false;

    }

    /**
     * Scans items, not allItems, and keeps list order; an empty result means nothing is checked.
     */
    public ArrayList<SkipLocation> getSelectedItems() {
        ArrayList<SkipLocation> selected = new ArrayList<>();
        for (SkipLocation item : items) if (item.selected) selected.add(item);
        return selected;
    }

    SkipLocation getItemAt(int position) {
        return (SkipLocation) getItem(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in and inflates a new one only when it is null.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.view_skip_location_detail, parent, false);
        // This field is overwritten on each call and holds whichever item was bound last.
        currentItem = getItemAt(position);
        TextView txtLocationName = (TextView) convertView.findViewById(R.id.txtLocationName);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);

        txtLocationName.setText(currentItem.locationName);
        txtTime.setText(currentItem.time);

        CheckBox cbBox = (CheckBox) convertView.findViewById(R.id.cbBox);
        // The tag and listener are set before setChecked, so when a recycled box changes state the
        // listener writes to the new position's item with that item's own value; setting them
        // after would send the change to the old position's item.
        cbBox.setTag(position);
        cbBox.setOnCheckedChangeListener(checkListener);
        cbBox.setChecked(currentItem.selected);

        return convertView;
    }
}
