/*
 * Backs a list of checkable task entries. Each row shows an ActionItem's description and a
 * checkbox that writes straight into that item's enabled flag. A label below the checkbox switches
 * between a green attached message and a grey tap prompt based on the same flag. The row count
 * comes from the static RPF_MUM_Task.taskItems while rows are read from items, so items must hold
 * at least that many entries.
 */
package com.example.sm4.rpf_new.RPFMumOLD.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFMumOLD.RPF_MUM_Task;
import com.example.sm4.rpf_new.RPFMumOLD.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class TaskAttachAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every adapter instance; each construction appends one empty
     * string per item, and nothing in this class removes them.
     */
    public static ArrayList<String> checkedTitles = new ArrayList<String>();
    public List<ActionItem> items;
    /**
     * Holds the same ActionItem objects as items, so an enabled change made through either list is
     * seen through both.
     */
    public ArrayList<ActionItem> tasks = new ArrayList<ActionItem>();

    LayoutInflater inflater;
    Activity activity;
    TextView tv;
    public TaskAttachAdapter(Activity activity, List<ActionItem> items) {
        this.activity = activity;
        this.items = items;
        tasks.addAll(items);
        inflater = (LayoutInflater)  this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean[] itemChecked = new boolean[tasks.size()];
        for (int i = 0; i < tasks.size(); i++) {
            checkedTitles.add("");

        }

    }

    /**
     * The row position stored in the checkbox tag decides which item's enabled flag is updated.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getTask((Integer) buttonView.getTag()).enabled = isChecked;
        }
    };

    ActionItem getTask(int position) {
        return ((ActionItem) getItem(position));
    }


    @Override
    public int getCount() {
        return RPF_MUM_Task.taskItems.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Unlike the other adapters here, the id of each row is its position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ActionItem action = getTask(position);
        // Recycled rows are reused, so every view state below has to be set again for the new
        // position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rpf_mum_item2, viewGroup, false);
        }
        TextView title = ((TextView) convertView.findViewById(R.id.tvDescr));
        title.setText(action.description);

        CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.cbBox));
        // The tag is set before setChecked because setChecked fires this listener. If the tag
        // still held a recycled row's old position, the new checked state would be written into
        // that other item.
        checkBox.setOnCheckedChangeListener(checkListener);
        checkBox.setTag(position);
        checkBox.setChecked(action.enabled);

        // The field keeps only the label of the most recently built row.
        tv = (TextView) convertView.findViewById(R.id.tvtap);
        // The label follows the checked state just applied, so its text and colour match the
        // item's enabled flag.
        if (checkBox.isChecked()) {
            tv.setTextColor(activity.getResources().getColor(R.color.green));
            tv.setText(R.string.fileattached);
        } else {
            tv.setTextColor(activity.getResources().getColor(R.color.grey));
            tv.setText(R.string.taplist);
        }

        return convertView;
    }



}
