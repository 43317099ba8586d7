/*
 * Backs a checklist in which each row shows a LocationSlot's name, a checkbox bound to its
 * selected flag, and a label whose color and text switch with that flag. Rows are recycled, so the
 * checkbox tag carries the row position for a single shared listener. The row count comes from
 * RPF_Ahmedabad_Task.workItems while rows are read from items, so workItems must not be longer
 * than items.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFAhmedabad.RPF_Ahmedabad_Task;
import com.example.sm4.rpf_new.RPFAhmedabad.model.LocationSlot;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

/**
 * Checklist adapter. Each row has a checkbox whose state is stored in LocationSlot.selected.
 */
public class TaskAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; each construction appends one empty string per
     * item, so building the adapter twice over three items leaves six entries.
     */
    public static ArrayList<String> attachedFiles = new ArrayList<>();
    public List<LocationSlot> items;
    /**
     * Filled once in the constructor with the elements of items, as a separate list.
     */
    public ArrayList<LocationSlot> itemCache = new ArrayList<LocationSlot>();
    LayoutInflater inflater;
    Activity activity;
    TextView tapLabel;
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Finds the slot through the position stored in the checkbox tag, so a recycled
            // checkbox updates the slot it shows now.
            LocationSlot task = getTaskItem((Integer) buttonView.getTag());
            task.selected = isChecked;
        }
    };

    public TaskAdapter(Activity activity, List<LocationSlot> items) {
        super();
        this.activity = activity;
        this.items = items;
        itemCache.addAll(items);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean checked[] = new boolean[itemCache.size()];

        for (int i = 0; i < itemCache.size(); i++) {

            attachedFiles.add("");

        }

    }

    LocationSlot getTaskItem(int position) {
        return ((LocationSlot) getItem(position));
    }

    @Override
    public int getCount() {
        return RPF_Ahmedabad_Task.workItems.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final LocationSlot task = this.getTaskItem(position);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.rpf_ahmedabad_item2, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tvDescr);
        textView.setText(task.name);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbBox);
        checkBox.setOnCheckedChangeListener(checkListener);
        // The tag is set before setChecked because setChecked fires the listener, which reads the
        // tag; in the other order a recycled checkbox would write this row's state into the slot
        // it showed before.
        checkBox.setTag(position);
        checkBox.setChecked(task.selected);

        tapLabel = (TextView) convertView.findViewById(R.id.tvtap);

        // The label is updated only here, so checking a box changes the slot at once but changes
        // the label only on the next getView for that row.
        if (checkBox.isChecked()) {

            tapLabel.setTextColor(activity.getResources().getColor(R.color.green));
            tapLabel.setText(R.string.fileattached);

        } else {

            tapLabel.setTextColor(activity.getResources().getColor(R.color.grey));
            tapLabel.setText(R.string.taplist);

        }
        return convertView;
    }
}
