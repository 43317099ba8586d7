/*
 * Lists platform rows by showing, for each position, the society name at the same index of a
 * second list. The count comes from the items list and only the societies list is displayed, so
 * both lists must be kept parallel.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class PlatformListAdapter extends BaseAdapter {

    ArrayList<String> items = new ArrayList<>();
    /**
     * The society at index i belongs to the item at index i. This list must be at least as long as
     * items, or getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> societies = new ArrayList<>();
    Context context;

    public PlatformListAdapter(Context context, ArrayList<String> items, ArrayList<String> societies) {
        this.context = context;
        this.items = items;
        this.societies = societies;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the entry from items, not the society text shown in the row.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        //First we need to inflate our custom to make it visible
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // A new row is inflated on each call, and the recycled view is not reused.
         view = inflater.inflate(R.layout.rpf_ratlam_card_platformlist, null);

        TextView txtSocity = view.findViewById(R.id.txtsociety);

            // The text "null" is shown as blank. A null element throws NullPointerException on
            // equals.
            txtSocity.setText(societies.get(position).equals("null") ? "" : societies.get(position));

        return view;
    }

}
