/*
 * Backs a checkbox list whose check state lives on each entry's selected flag. getView binds the
 * row's text, its checkbox and a status label from the entry. The shared check listener finds the
 * entry through the position stored in the checkbox tag and writes the new state back to it. The
 * row count comes from the static task list in RPF_Vadodara_Task, while rows are read from the
 * list given to the constructor, so that list must hold at least as many entries.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFVadodara.RPF_Vadodara_Task;
import com.example.sm4.rpf_new.RPFVadodara.model.SelectableEntry;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class AttachmentAdapter extends BaseAdapter {
    /**
     * Static, so one list is shared by every instance and outlives any single adapter; each
     * construction appends one empty string per entry.
     */
    public static ArrayList<String> tapValues = new ArrayList<>();
    /**
     * Holds the same entry objects as items, so a change to an entry's selected flag shows through
     * both lists and through the caller's list.
     */
    public ArrayList<SelectableEntry> entries = new ArrayList<>();
    public List<SelectableEntry> items;
    TextView tapView;
    Activity activity;
    LayoutInflater inflater;

    /**
     * One listener serves every checkbox. It relies on getView having already set the tag to the
     * row position before any check change fires.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton bt, boolean isChecked) {
            getEntry((Integer) bt.getTag()).selected = isChecked;
        }
    };

    public AttachmentAdapter(Activity context, List<SelectableEntry> rpfVadodaraTask) {
        activity = context;
        items = rpfVadodaraTask;
        // Create a separate ArrayList so that changes made here are not reflected in rpfVadodaraTask
        entries.addAll(items);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean[] marks = new boolean[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            tapValues.add("");
        }
    }

    SelectableEntry getEntry(int position) {
        return (SelectableEntry) getItem(position);
    }

    @Override
    public int getCount() {
        return RPF_Vadodara_Task.taskItems.size();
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
        SelectableEntry entry = getEntry(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rpf_vadodara_item2, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tvDescr)).setText(entry.time);

        CheckBox cb = (CheckBox)convertView.findViewById(R.id.cbBox);

        cb.setOnCheckedChangeListener(checkChangeListener);
        // The tag must be set before setChecked, because setChecked fires the listener when the
        // state changes. On a recycled view, a stale tag would write this row's state into another
        // row's entry.
        cb.setTag(position);
        cb.setChecked(entry.selected);

        this.tapView = (TextView)convertView.findViewById(R.id.tvtap);

        // The label is set only here, so after a tap it shows the new state once the row is drawn
        // again. Checked rows show the attached text in green, unchecked rows the tap prompt in
        // grey.
        if(cb.isChecked()) {
            this.tapView.setTextColor(activity.getResources().getColor(R.color.green));
            this.tapView
                    .setText(R.string.fileattached);
        } else {
                this.tapView.setTextColor(activity.getResources().getColor(R.color.grey));
                this.tapView.setText(R.string.taplist);
            }

        return convertView;
    }
}
