/*
 * Shows selectable tasks as rows with a checkbox and a status label, and keeps each task's checked
 * state in its SelectableItem. getView binds a possibly recycled row: it tags the checkbox with
 * the position, sets its checked state from the item, and colours the label. A checked item gets
 * green with the attached text, and an unchecked one gets grey with the tap hint. The shared
 * checkListener writes each later checkbox change back to the item at the tagged position.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFBilaspur.RPF_Bilaspur_Task;
import com.example.sm4.rpf_new.RPFBilaspur.models.SelectableItem;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class TaskAdapter extends BaseAdapter {

	Activity activity;
	public List<SelectableItem> taskList;
	LayoutInflater inflater;
	TextView tapView;

	/**
	 * Static, so every TaskAdapter shares it; each constructor appends one empty string per task,
	 * so the list grows with every new adapter.
	 */
	public static ArrayList<String> checkedStates = new ArrayList<String>();
	public ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// the listener to change item state
			getTask((int)buttonView.getTag()).selected = isChecked;
		}

	};
	SelectableItem getTask(int position)
	{
		return (SelectableItem) getItem(position);
	}
	public TaskAdapter(Activity act, List<SelectableItem> tasklist)
	{
		this.activity=act;
		this.taskList=tasklist;

		// this is where items defined
        items.addAll(tasklist);

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final boolean[] mSelections = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
        	checkedStates.add("");
        }
	}

	@Override
	public int getCount()
	{
		// The count comes from the static tasks list of RPF_Bilaspur_Task rather than taskList, so
		// taskList must hold at least that many items for getItem to succeed.
		return RPF_Bilaspur_Task.tasks.size();
	}
	@Override
	public Object getItem(int i)
	{
		return taskList.get(i);
	}
	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		SelectableItem item = getTask(position);

		// Recycled rows are kept, so each value below must be set on every call to replace what
		// the previous position left.
		if (view == null)
			view = inflater.inflate(R.layout.rpf_bilaspur_item2, viewGroup, false);

		TextView title = view.findViewById(R.id.tvDescr);
		title.setText(item.name);

		CheckBox cb = view.findViewById(R.id.cbBox);
		cb.setOnCheckedChangeListener(checkListener);
		// an custom tag go with widget (used by listeners)
		cb.setTag(position);
		cb.setChecked(item.selected);
		// tapView keeps only the label of the most recently bound row.
		tapView = view.findViewById(R.id.tvtap);
		if(cb.isChecked()){
			tapView.setTextColor(activity.getResources().getColor(R.color.green));
			tapView.setText(R.string.fileattached);
		}
		else{
			tapView.setTextColor(activity.getResources().getColor(R.color.grey));
			tapView.setText(R.string.taplist);
		}


		return view;
	}
}
