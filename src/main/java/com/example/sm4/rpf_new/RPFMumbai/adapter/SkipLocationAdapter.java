/*
 * Shows location rows, each with a name, a time and a checkbox, and keeps each checkbox choice in
 * the item's own selected flag. One shared listener finds the item through the row position stored
 * as the checkbox tag, so a recycled row always writes to the item it currently shows.
 * getCheckedItems then collects the flagged items for the caller. The list of places is kept by
 * reference, while itemsCopy is a separate list filled with the same item objects at construction.
 */
package com.example.sm4.rpf_new.RPFMumbai.adapter;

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
    Context context;
    ArrayList<SkipLocation> items;
    /**
     * Snapshot of the entries present at construction; it holds the same objects as items, so
     * selection flags set through the adapter also show up here.
     */
    public ArrayList<SkipLocation> itemsCopy = new ArrayList<>();
    LayoutInflater inflater;
    boolean[] checkedStates;
    SkipLocation currentItem;


    public SkipLocationAdapter(Context context, ArrayList<SkipLocation> places) {
        this.context = context;
        items = places;
        itemsCopy.addAll(items);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean[] is = new boolean[items.size()];
        checkedStates = new boolean[items.size()];
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;
        }
    }

    /**
     * Walks the adapter's list in order and returns a new list of every item whose selected flag
     * is true; with nothing checked it returns an empty list.
     */
    public ArrayList<SkipLocation> getCheckedItems() {
        ArrayList<SkipLocation> checkedItems = new ArrayList<>();
        for (SkipLocation item : items) {
            if (item.selected) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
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
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int i, View v, ViewGroup parent) {

        // A recycled row is reused as is, and a new one is inflated only when the list passes
        // none.
        if (v == null) {
            v = inflater.inflate(R.layout.view_skip_location_detail, parent, false);
        }
        // currentItem is a field overwritten on each getView call, so it only refers to the item
        // of the most recently bound row.
        currentItem = getItemAt(i);

        TextView txtLocation = (TextView) v.findViewById(R.id.txtLocationName);
        TextView txtTime = (TextView) v.findViewById(R.id.txtTime);
        txtLocation.setText(currentItem.locationName);
        txtTime.setText(currentItem.time);

        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.cbBox);

        // The tag carries the row position so the shared listener can update the right item
        checkBox.setTag(i);
        // The tag is updated and the listener attached before setChecked, so the callback that
        // setChecked can fire writes the item's own value back to that same item instead of to the
        // item the recycled row showed before.
        checkBox.setOnCheckedChangeListener(checkListener);
        checkBox.setChecked(currentItem.selected);
        return v;
    }

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The tag holds a boxed Integer position set in getView, which is why the cast to
            // Integer succeeds.
            getItemAt((Integer) compoundButton.getTag()).selected = isChecked;
        }
    };
}
