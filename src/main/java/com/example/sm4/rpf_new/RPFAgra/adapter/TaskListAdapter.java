/*
 * Shows a checklist of selectable tasks and records each tick in the task's own selected flag
 * through one shared listener. A row's label turns green with the fileattached text when its box
 * is checked, and grey with the taplist text otherwise.
 */
package com.example.sm4.rpf_new.RPFAgra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFAgra.RPF_Agra_Task;
import com.example.sm4.rpf_new.RPFAgra.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class TaskListAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater;
 public ArrayList<SelectableItem> tasks = new ArrayList<>();
    public List<SelectableItem> items;
    /**
     * Static, so every adapter instance shares it. Each construction appends one blank entry per
     * task without clearing earlier ones.
     */
    public static ArrayList<String> selections = new ArrayList<String>();
    TextView tapLabel;

    public TaskListAdapter(Activity activity, List<SelectableItem> items) {
        this.activity = activity;
        this.items = items;
         tasks.addAll(items);
         inflater = (LayoutInflater) this.activity.getSystemService(this.activity.LAYOUT_INFLATER_SERVICE);
        boolean[] checkBoxState = new boolean[tasks.size()];
        for (int i = 0; i < tasks.size(); i++) {
            selections.add("");
        }

        // The listener finds the row from the checkbox tag, so it relies on getView setting that
        // tag to the row position.
        this.checkListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SelectableItem task = getTask((Integer) buttonView.getTag());
                task.selected = isChecked;
            }
        };
    }

    SelectableItem getTask(int pos) {
        return (SelectableItem) getItem(pos);
    }

    @Override
    public int getCount() {
        // The row count comes from RPF_Agra_Task.taskList, not from items. items must be at least
        // as long as that list, or getItem throws.
        return RPF_Agra_Task.taskList.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

  CompoundButton.OnCheckedChangeListener checkListener;

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        SelectableItem task = getTask(pos);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rpf_agra_item2, parent, false);

        }


        TextView textview1 = (TextView) convertView.findViewById(R.id.tvDescr);
        textview1.setText(task.value);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbBox);

        // The listener and tag are set before setChecked because setChecked fires the listener.
        // With a recycled view's old tag, the new row's state would be written into another task;
        // with the new tag it just writes the same value back.
        checkBox.setOnCheckedChangeListener(checkListener);
        checkBox.setTag(pos); // set the tag so we can identify the correct row
        checkBox.setChecked(task.selected);
        tapLabel=(TextView) convertView.findViewById(R.id.tvtap);
        if(checkBox.isChecked()){
            tapLabel.setTextColor(this.activity.getResources().getColor(R.color.green));
            tapLabel.setText(R.string.fileattached);
        }else{
            tapLabel.setTextColor(this.activity.getResources().getColor(R.color.grey));
            tapLabel.setText(R.string.taplist);
        }

        return convertView;

    }

}
