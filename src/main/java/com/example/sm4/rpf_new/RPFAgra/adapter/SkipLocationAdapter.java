/*
 * Shows skip locations as rows with a name, a time and a checkbox, and tracks which ones the user
 * ticks. The ticked state is stored in each SkipLocation's checked field, not in the views. A
 * single shared listener writes it back using the position stored in the checkbox tag. getSelected
 * then collects the ticked items, so selections survive row recycling and scrolling.
 */
package com.example.sm4.rpf_new.RPFAgra.adapter;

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
    Context context;
    LayoutInflater inflater;
    boolean[] checkedStates;
    SkipLocation current;
    public ArrayList<SkipLocation> allItems = new ArrayList<>();
    ArrayList<SkipLocation> locations;
    /**
     * One listener instance serves all rows. It finds its item through the Integer tag that
     * getView puts on the checkbox, and casting a missing tag would fail.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getLocation((int) buttonView.getTag()).checked = isChecked;
        }
    };

    public SkipLocationAdapter(Context context, ArrayList<SkipLocation> locations) {
        super();
        this.context = context;
        this.locations = locations;
        allItems.addAll(locations);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new boolean[locations.size()];
        for (int i = 0; i < checkedStates.length; i++)
            checkedStates[i] = false;
    }

    /**
     * Builds a new list on each call holding the ticked locations in list order. It returns an
     * empty list when none are ticked.
     */
    public ArrayList<SkipLocation> getSelected() {
        ArrayList<SkipLocation> selected = new ArrayList<>();
        for (SkipLocation location : locations)
            if (location.checked)
                selected.add(location);
        return selected;
    }

    SkipLocation getLocation(int position) {
        return ((SkipLocation) getItem(position));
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
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused, so every field below must be reset for the new position.
        if (view == null) {
            view = inflater.inflate(R.layout.view_skip_location_detail, parent, false);
        }
        current = getLocation(position);
        TextView txtLocationName = (TextView) view.findViewById(R.id.txtLocationName);
        TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
        txtLocationName.setText(current.locationName);
        txtTime.setText(current.time);
        CheckBox cbBox = (CheckBox) view.findViewById(R.id.cbBox);
        // The tag and listener are set before setChecked. setChecked fires the listener when the
        // value changes, and the listener must then resolve to this position, not the one the
        // recycled view last showed. It writes back the same value current already holds.
        cbBox.setTag(position);
        cbBox.setOnCheckedChangeListener(checkedChangeListener);
        cbBox.setChecked(current.checked);
        return view;
    }
}
