/*
 * Lists SkipLocation entries, each with a checkbox, and records ticks by writing straight into
 * each item's selected field. getSelectedItems later gathers the ticked entries from the same
 * list. Rows are recycled: getView reuses convertView and tags the checkbox with its current
 * position. One shared listener then looks the item up by that tag. items is the caller's list
 * held by reference, while allItems is a separate list filled with the same objects at
 * construction.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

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
    SkipLocation currentItem;
    ArrayList<SkipLocation> items;
    /**
     * This is a shallow copy made once, so selection changes on the shared SkipLocation objects
     * are visible here too. Items added to or removed from items later are not reflected.
     */
    public ArrayList<SkipLocation> allItems = new ArrayList<>();
    boolean[] checkedStates;

    /**
     * One listener serves every row; it relies on the tag set in getView to find which item a
     * checkbox belongs to.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
            getItemAt((Integer) cBox.getTag()).selected = isChecked;
        }
    };

    // Constructor
    public SkipLocationAdapter(Context mContext, ArrayList<SkipLocation> items) {
        this.context = mContext;
        this.items = items;
        allItems.addAll(items);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        checkedStates = new boolean[this.items.size()];
        checkedStates = new boolean[this.items.size()];
        for (int i = 0; i < this.checkedStates.length; i++) {
            checkedStates[i] = false;
        }
    }

    /**
     * Walks items in list order and returns a new list of the entries whose selected flag is true.
     * The result is empty when nothing is ticked.
     */
    public ArrayList<SkipLocation> getSelectedItems()
    {
        ArrayList<SkipLocation> finalItems = new ArrayList<>();

        for(SkipLocation item : items)
        {
            if(item.selected)
            {
                finalItems.add(item);
            }
        }

        return finalItems;
    }

    SkipLocation getItemAt(int position)
    {
        return (SkipLocation)getItem(position);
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
        // Unlike the other adapters, the id is the row's position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;

        if(convertView == null)
        {
            // A new row is inflated only when there is no view to recycle. A recycled row keeps
            // its old listener and tag until they are reset below.
            contentView = inflater.inflate(R.layout.view_skip_location_detail, parent, false);
        }

        // currentItem is overwritten on every call, so between calls it holds the item most
        // recently bound.
        currentItem = getItemAt(position);

        TextView txtLocationName = (TextView) contentView.findViewById(R.id.txtLocationName);
        TextView txtTime = (TextView) contentView.findViewById(R.id.txtTime);
        txtLocationName.setText(currentItem.locationName);
        txtTime.setText(currentItem.time);

        final CheckBox itemCBox = (CheckBox) contentView.findViewById(R.id.cbBox);

        // Setting position on checkbox so we can get it when user change the checkbox state
        itemCBox.setTag(position);

        itemCBox.setOnCheckedChangeListener(checkChangeListener);

        // The check state is set after the tag, so any change event this fires writes to the item
        // at this position, which already holds that value. If the tag still named the recycled
        // row's previous position, that earlier item's selection would be overwritten.
        itemCBox.setChecked(currentItem.selected);

        return contentView;
    }



}
