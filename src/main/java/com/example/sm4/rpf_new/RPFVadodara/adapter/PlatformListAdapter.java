/*
 * Shows one text line per row, taken from the second list given to the constructor. The row count
 * and getItem come from the first list, so the second list must be at least as long as the first.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class PlatformListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> societies = new ArrayList<>();


    public PlatformListAdapter(Context context, ArrayList<String> lstSuspectName, ArrayList<String> lstSuspectAdd) {
        this.context = context;
        this.names = lstSuspectName;
        this.societies = lstSuspectAdd;

    }


    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.rpf_vadodara_card_platformlist, null);
        TextView txtName = convertView.findViewById(R.id.txtsociety);
        // The text "null" shows as empty. Each call inflates a new card and never reuses
        // convertView.
        txtName.setText(societies.get(position).equals("null") ? "" : societies.get(position));

        return convertView;
    }
}
