/*
 * Shows task items as rows with a checkbox and a status line. Rows are reused through convertView.
 * One shared listener writes each checkbox's state into the checked field of its SelectionItem. A
 * checked item shows the file-attached text in green, and an unchecked one shows the tap prompt in
 * grey. The row count comes from the static RPF_Rajkot_Task.cleaningPoints list, not from items,
 * so items must be at least that long for getItem to stay in range.
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFRajkot.RPF_Rajkot_Task;
import com.example.sm4.rpf_new.RPFRajkot.model.SelectionItem;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class TaskListAdapter extends BaseAdapter {

    /**
     * The field is static, so it is shared by all instances. Each constructor call appends one
     * empty string per item, so the list keeps growing as adapters are created.
     */
    public static ArrayList<String> checkedValues = new ArrayList<String>();
    public List<SelectionItem> items;
    public ArrayList<SelectionItem> taskItems = new ArrayList<SelectionItem>();
    Activity activity;
    TextView statusText;
    LayoutInflater inflater;
    /**
     * One listener serves every checkbox. It finds its item through the row position stored in the
     * checkbox tag.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getTaskAt((Integer) buttonView.getTag()).checked = isChecked;
        }
    };

    public TaskListAdapter(Activity activity, List<SelectionItem> items) {
        this.activity = activity;
        this.items = items;
        // Holds the same item objects as items at construction time. Elements added to or removed
        // from items later do not appear here.
        taskItems.addAll(items);
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean[] itemChecked = new boolean[taskItems.size()];
        for (int i = 0; i < taskItems.size(); i++)
            checkedValues.add("");
    }

    SelectionItem getTaskAt(int position) {
        return ((SelectionItem) getItem(position));
    }

    @Override
    public int getCount() {
        return RPF_Rajkot_Task.cleaningPoints.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position itself serves as the id.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        SelectionItem stuff = getTaskAt(position);

        // A row is inflated only when no recycled view is offered. A recycled row has its text,
        // tag and checkbox state overwritten below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.rpf_rajkot_item2, parent, false);
        }

        ((TextView) vi.findViewById(R.id.tvDescr)).setText(stuff.name);

        CheckBox cb = (CheckBox) vi.findViewById(R.id.cbBox);

        cb.setOnCheckedChangeListener(checkListener);
        // The tag is set before setChecked, and setChecked fires the listener. So the listener
        // reads the new position and writes this item's own value back, leaving the item a
        // recycled checkbox showed before untouched.
        cb.setTag(position);
        cb.setChecked(stuff.checked);
        statusText = (TextView) vi.findViewById(R.id.tvtap);

        // The status follows the state just set, but it is refreshed only when the row is rebound.
        // A tap alone updates the item, not this text.
        if (cb.isChecked()) {

            statusText.setTextColor(activity.getResources().getColor(R.color.green));
            statusText.setText(R.string.fileattached);

        } else {

            statusText.setTextColor(activity.getResources().getColor(R.color.grey));
            statusText.setText(R.string.taplist);

        }

        return vi;
    }

}
