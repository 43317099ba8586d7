/*
 * Lists SkipLocation entries, each row with a label, a time and a checkbox, and lets the caller
 * read back the checked entries. The selection lives on each SkipLocation's selected field. The
 * shared checkListener writes that field using the row position stored in the checkbox tag, and
 * getSelectedItems scans for it. Rows are recycled through the view argument of getView, so every
 * binding step must overwrite whatever the previous row left behind.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.model.SkipLocation;

import java.util.ArrayList;

import railway.rpf.R;

public class SkipLocationAdapter extends BaseAdapter {
    Context context;

    ArrayList<SkipLocation> locations;
    /**
     * A second list holding the same SkipLocation objects as the initial locations, so selection
     * changes made through the adapter are visible here too.
     */
    public ArrayList<SkipLocation> allLocations = new ArrayList();
    SkipLocation currentItem;

    LayoutInflater inflater;

    /**
     * One listener serves every row; it relies on the tag holding the row's current position, as
     * an Integer, when it fires.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getItemAt((int) buttonView.getTag()).selected = isChecked;
        }
    };

    boolean[] checked;

    public SkipLocationAdapter(Context context, ArrayList<SkipLocation> locations) {
        this.context=context;
        this.locations=locations;
        allLocations.addAll(locations);

        this.inflater = (LayoutInflater)this.
                context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        checked = new boolean[this.locations.size()];

        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
    }

    /**
     * Returns a new list of checked entries in list order; it is empty when nothing is checked.
     */
    public ArrayList<SkipLocation> getSelectedItems() {

        ArrayList<SkipLocation> result = new ArrayList<>();

        for (SkipLocation l : this.locations) {
            if (l.selected) {
                result.add(l);
            }
        }

        return result;
    }

    SkipLocation getItemAt(int position) {
        return (SkipLocation) getItem(position);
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
        // The id is simply the position, so it is only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {


        if (view == null) {

            // Passing parent with attach false lets the row take the parent's layout params
            // without being added to it twice.
            view = inflater.inflate(R.layout.view_skip_location_detail, parent, false);
        }

        //grab the content for the current row

        this.currentItem = getItemAt(position);

        TextView locationName = view.findViewById(R.id.txtLocationName);
        TextView timeText = (TextView) view.findViewById(R.id.txtTime);

        locationName.setText(currentItem.label);
        timeText.setText(currentItem.time);

        //bind the CheckBox value to the items "selected" property
        CheckBox check = (CheckBox) view.findViewById(R.id.cbBox);
        // The tag must be updated before setChecked, because a recycled checkbox still carries the
        // listener. setChecked fires it with the current tag, so the tag has to point at this row,
        // and the write then just stores the item's own value back. With the old tag, the new
        // row's state would overwrite a different item.
        check.setTag(position);
        check.setOnCheckedChangeListener(this.checkListener);
        //noinspection ResourceType
        check.setChecked(currentItem.selected);


        return view;
    }

}
