/*
 * Backs a ListView of selectable options; each row shows an option's time text, a checkbox bound
 * to its selected flag, and a status label. Ticking a box writes straight into the LocationOption
 * through one shared listener, which finds the option by the position stored in the box's tag. The
 * row count comes from RPF_Bhavnagar_Task.tasks, not from the option list, so the option list must
 * hold at least as many entries as there are tasks, or getItem throws.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFBhavnagar.RPF_Bhavnagar_Task;
import com.example.sm4.rpf_new.RPFBhavnagar.model.LocationOption;

import java.util.ArrayList;
import java.util.List;

import railway.rpf.R;

public class FileSelectAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares it; each constructor call appends one empty string per
     * option, and nothing here clears it.
     */
    public static ArrayList<String> selections = new ArrayList<>();
    TextView tapText;
    Activity activity;
    public List<LocationOption> options;
    LayoutInflater inflater;
    /**
     * Holds the same option objects as options, copied into a separate list once at construction.
     */
    public ArrayList<LocationOption> items = new ArrayList<LocationOption>();
    public FileSelectAdapter(Activity context, List<LocationOption> aopt) {
        activity = context;
        options= aopt;
        items.addAll(aopt);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean[] mCheckStates = new boolean[items.size()];

        for (int i=0; i<items.size(); i++) {
            selections.add("");
        }
    }
    LocationOption getOption(int position) {
        return((LocationOption)getItem(position));
    }
    @Override
    public int getCount() {

        return RPF_Bhavnagar_Task.tasks.size();
    }
    @Override
    public Object getItem(int position) {
        return(options.get(position));
    }
    @Override
    public long getItemId(int position) {
        return(position);
    }
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the row position set in getView, so the flag changes on the option shown
            // in that row.
            getOption((Integer)buttonView.getTag()).selected= isChecked;
        }
    };
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LocationOption option=getOption(position);

        if (convertView == null)
            convertView=inflater.inflate(R.layout.rpf_bhavnagar_item2, parent, false);



        TextView tvDescr =  convertView.findViewById(R.id.tvDescr);
        tvDescr.setText(option.time);

        CheckBox cbBox = (CheckBox)convertView.findViewById(R.id.cbBox);

        cbBox.setOnCheckedChangeListener(checkListener);

        // The tag is set before setChecked because setChecked may fire checkListener, which must
        // then find this row's option and not the one a recycled view last showed.
        cbBox.setTag(position);

        cbBox.setChecked(option.selected);

        // The label reflects the box state at bind time only; ticking the box later does not
        // recolor it until the row is drawn again.
        tapText = (TextView)convertView.findViewById(R.id.tvtap);


        if(cbBox.isChecked())
        {
            tapText.setTextColor(activity.getResources().getColor(R.color.green));

            tapText.setText(R.string.fileattached);
        }
        else
        {
            tapText.setTextColor(activity.getResources().getColor(R.color.grey));

            tapText.setText(R.string.taplist);
        }

        return(convertView);
    }
}
