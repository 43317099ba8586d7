/*
 * Checkbox list of selectable task items, where ticking a box sets that item's selected flag and
 * switches its label. The selected flag is set through one shared listener that finds the item by
 * the position stored as the checkbox tag. getCount reads the size of the static
 * RPF_Mumbai_Task.taskItems, while getItem reads tasks, so the two lists must stay the same
 * length. The constructor also appends an empty string per task to the static attachments list,
 * which every instance shares.
 */
package com.example.sm4.rpf_new.RPFMumbai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFMumbai.RPF_Mumbai_Task;
import com.example.sm4.rpf_new.RPFMumbai.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class TaskAttachAdapter extends BaseAdapter {

    public List<SelectableItem> tasks;
    public ArrayList<SelectableItem> taskList = new ArrayList<>();
    Activity activity;
    TextView tapView;

    LayoutInflater inflater;
    /**
     * One listener serves every checkbox; it relies on each box's tag holding that row's Integer
     * position.
     */
    CompoundButton.OnCheckedChangeListener checkListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    getTask((Integer) buttonView.getTag()).selected = isChecked;

                }
            };
    /**
     * Static, so it outlives the adapter and is shared by all instances.
     */
    public static ArrayList<String> attachments = new ArrayList<String>();

    SelectableItem getTask(int position) {
        return ((SelectableItem) getItem(position));
    }

    public TaskAttachAdapter(Activity activity, List<SelectableItem> tasks) {
        this.activity = activity;
        this.tasks = tasks;
        taskList.addAll(tasks);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean[] checkBoxState = new boolean[taskList.size()];
        for (int i = 0; i < taskList.size(); i++) {
            // Entries are appended, not reset, so building a second adapter adds another empty
            // string per task to the existing list.
            attachments.add("");
        }
    }


    @Override
    public int getCount() {
        return RPF_Mumbai_Task.taskItems.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        SelectableItem task = getTask(position);

        // Recycled rows are reused, so every field below must be set on each bind.
        if (vi == null)
            vi = inflater.inflate(R.layout.rpf_mumbai_item2, parent, false);

        TextView desc = (TextView) vi.findViewById(R.id.tvDescr);
        desc.setText(task.detail);
        CheckBox cb = (CheckBox) vi.findViewById(R.id.cbBox);
        cb.setOnCheckedChangeListener(checkListener);
        // The tag is set before setChecked. When the recycled box's state changes, the listener
        // then writes to this row's item and not to the previous row's.
        cb.setTag(position);
        cb.setChecked(task.selected);
        tapView = vi.findViewById(R.id.tvtap);

        // A checked row shows the attached-file text in green; an unchecked one shows the tap
        // prompt in grey.
        if (cb.isChecked()) {
            tapView.setTextColor(activity.getResources().getColor(R.color.green));
            tapView.setText(R.string.fileattached);
        } else {
            tapView.setTextColor(activity.getResources().getColor(R.color.grey));
            tapView.setText(R.string.taplist);
        }

        return vi;
    }
}
