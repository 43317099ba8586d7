/*
 * Lists platform entries in a list view. The row count and getItem come from names. Each inflated
 * row shows only the societies entry at the same position, or blank text when that entry is the
 * string "null".
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class PlatformListAdapter extends BaseAdapter {

    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> societies = new ArrayList<>();
    Context context;

    /**
     * The two lists are read by position in parallel. If societies is shorter than names, getView
     * throws IndexOutOfBoundsException for the extra rows.
     */
    public PlatformListAdapter(Context context, ArrayList<String> names, ArrayList<String> societies) {
        this.context = context;
        this.names = names;
        this.societies = societies;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is ignored, so every call inflates a new card.
        View vi = inflater.inflate(R.layout.rpf_rajkot_card_platformlist, null);

        TextView txtsociety = vi.findViewById(R.id.txtsociety);
        txtsociety.setText(societies.get(position).equals("null") ? "" : societies.get(position));

        return vi;
    }
}
