/*
 * Fills a list view with society names and optional patrol times, read from parallel string lists
 * at the row index. The row count and getItem come from the id list, while names, times and the
 * "Yes" visibility flags are read at the same index, so those lists must be at least as long. Each
 * getView call inflates a fresh row from the society card layout.
 */
package com.example.sm4.rpf_new.RPFMumbai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class SocietyListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> societyIds = new ArrayList<>();
    ArrayList<String> societyNames = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> timeVisible = new ArrayList<>();
    ArrayList<String> latitudes = new ArrayList<>();
    ArrayList<String> longitudes = new ArrayList<>();

    /**
     * The lists are stored by reference, so later changes by the caller are seen on the next
     * getView.
     */
    public SocietyListAdapter(Context context, ArrayList<String> societyIds, ArrayList<String> societyNames, ArrayList<String> latitudes, ArrayList<String> longitudes, ArrayList<String> times, ArrayList<String> timeVisible) {
        this.context = context;
        this.societyIds = societyIds;
        this.societyNames = societyNames;
        this.times = times;
        this.timeVisible = timeVisible;
    }

    @Override
    public int getCount() {
        return societyIds.size();
    }

    @Override
    public Object getItem(int i) {
        return societyIds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.rpf_mumbai_card_societylist, null);

        TextView societyName = (TextView) child.findViewById(R.id.txtsociety);
        TextView patrolTime = (TextView) child.findViewById(R.id.txttime);

        // The text "null" stands for a missing name and is shown as empty.
        if (societyNames.get(position).equals("null")) {
            societyName.setText("");
        } else {
            societyName.setText(societyNames.get(position));
        }

        // Any exception in the time block, such as a short list or a null entry, is only logged;
        // the row is still returned with its name set, and the time view keeps whatever state the
        // layout gives it.
        try {
            // Only the exact text "Yes" shows the time; any other value, including "yes", hides
            // it.
            if (timeVisible.get(position).equals("Yes")) {
                patrolTime.setVisibility(View.VISIBLE);
                if (times.get(position).equals("null")) {
                    patrolTime.setText("");
                } else {
                    patrolTime.setText(times.get(position));
                }
            } else {
                // GONE removes the time view from the layout entirely, and the name then gets a
                // padding of 3 pixels on each side.
                patrolTime.setVisibility(View.GONE);
                societyName.setPadding(3, 3, 3, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return child;
    }
}
