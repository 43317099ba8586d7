/*
 * Shows skip locations as rows with a name, a time and a checkbox, and records each tick directly
 * on the matching SkipLocation's checked field. Rows are recycled through convertView, so every
 * call binds the text, tag, listener and checked state again. The listener reads the row position
 * from the checkbox tag to find the item. getSelectedItems then collects every item whose flag is
 * set.
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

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
    ArrayList<SkipLocation> items;
    LayoutInflater inflater;
    boolean[] checkedStates;
    SkipLocation currentItem;
    /**
     * A separate list filled in the constructor. Later changes to the items list don't alter it,
     * though both lists hold the same SkipLocation objects.
     */
    public ArrayList<SkipLocation> originalItems = new ArrayList<>();

    public SkipLocationAdapter(Context context, ArrayList<SkipLocation> items) {
        this.context = context;
        this.items = items;
        originalItems.addAll(items);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedStates = new boolean[this.items.size()];
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;

        }
    }


    /**
     * Returns the ticked items in list order, or an empty list when nothing is ticked.
     */
    public ArrayList<SkipLocation> getSelectedItems() {
        ArrayList<SkipLocation> selectedItems = new ArrayList();
        for (SkipLocation item: this.items) {
            if (item.checked) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_skip_location_detail, parent, false);

        }
         // This is a field shared across calls, so it only refers to the row bound most recently.
         currentItem = getItemAt(position);

        TextView txtLocationName = (TextView) convertView.findViewById(R.id.txtLocationName);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
        txtLocationName.setText(currentItem.name);
        txtTime.setText(currentItem.time);
        final CheckBox cbBox = (CheckBox) convertView.findViewById(R.id.cbBox);
        // The tag is set before the listener and setChecked. Any callback fired by setChecked then
        // resolves to this row's item, not to the position a recycled view held before.
        cbBox.setTag(Integer.valueOf(position));
        cbBox.setOnCheckedChangeListener(this.checkListener);
        cbBox.setChecked(currentItem.checked);

        return convertView;
    }
    // The checkbox tag holds the row position, so the state goes to that row's item.
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SkipLocation item = getItemAt((Integer) buttonView.getTag());
            item.checked = isChecked;
        }
    };

}
