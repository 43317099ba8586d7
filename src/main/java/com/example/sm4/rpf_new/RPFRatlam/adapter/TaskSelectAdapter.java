/*
 * Shows a checklist of tasks, each with a description, a checkbox and a label that reads as
 * attached when the box is checked. getView reads each task from the caller's list, and one shared
 * checkbox listener writes the checked state back into that task through the position stored in
 * the box's tag. The row count comes from the static RPF_Ratlam_Task.taskList, not from this
 * adapter's lists. Every construction appends one empty entry per task to the static selections
 * list.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFRatlam.RPF_Ratlam_Task;
import com.example.sm4.rpf_new.RPFRatlam.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class TaskSelectAdapter extends BaseAdapter {
    Activity activity;

    /**
     * This is a separate copy of the tasks made in the constructor. getItem and getView read
     * sourceTasks instead.
     */
    public ArrayList<SelectableItem> tasks = new ArrayList<SelectableItem>();
    /**
     * This is the caller's list itself, so selected flags written by the checkbox listener are
     * visible to the caller.
     */
    public List<SelectableItem> sourceTasks;
    LayoutInflater inflater;

    TextView tapLabel;
    /**
     * The list is static, so it is shared by all instances and keeps its entries across adapter
     * instances. Each new adapter adds tasks.size() more empty strings.
     */
    public static ArrayList<String> selections = new ArrayList<>();

    public TaskSelectAdapter(Activity act, List<SelectableItem> list) {
        super();
        activity = act;
        sourceTasks = list;
        tasks.addAll(list);

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean[] selected = new boolean[tasks.size()];
        for (int i=0; i < tasks.size(); i++) {
            selections.add("");
        }
    }

    SelectableItem getTask(int position) {
        return (SelectableItem) getItem(position);
    }

    @Override
    public int getCount() {
        // The count is taken from RPF_Ratlam_Task.taskList. Positions up to that size are used to
        // index sourceTasks, so that list must be at least as long.
        return RPF_Ratlam_Task.taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return sourceTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final SelectableItem item = getTask(position);

        // Recycled rows are reused, so every field below is set again on each call to clear values
        // left from another position.
        if(view == null){
            view = inflater.inflate(R.layout.rpf_ratlam_item2,parent,false);
        }

        TextView tvDescr = (TextView)view.findViewById(R.id.tvDescr);
        tvDescr.setText(item.detail);

          CheckBox cBox = (CheckBox)view.findViewById(R.id.cbBox);
          // The tag is set before setChecked so the listener, which fires when setChecked changes
          // the state, reads this row's position rather than a stale one from a recycled row.
          cBox.setOnCheckedChangeListener(checkListener);
          cBox.setTag(position);
          cBox.setChecked(item.selected);
        //channge text To Attach
        tapLabel = (TextView)view.findViewById(R.id.tvtap);
        // The label follows the checkbox state from the moment the row was bound. Later taps
        // update the item but not the label until the row is bound again.
        if(cBox.isChecked())
        {
            tapLabel.setTextColor(activity.getResources().getColor(R.color.green));
            tapLabel.setText(R.string.fileattached);
        }
        else
        {
            tapLabel.setTextColor(activity.getResources().getColor(R.color.grey));
            tapLabel.setText(R.string.taplist);
        }

        return view;
    }

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            int getPosition = (Integer) buttonView.getTag();
            // The tag holds the row position, which maps the tapped box back to its task. The new
            // state is stored in the task so it survives view recycling.
            getTask(getPosition).selected = isChecked;
        }
    };


}
