/*
 * Shows one text line per entry in a list or grid, taking the row count and getItem value from
 * items and the text from the names list at the same position. Each row is inflated fresh and its
 * text is set from names only.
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

public class PlatformListAdapter2 extends BaseAdapter {
    /**
     * Drives getCount and getItem; names must hold at least as many entries, or getView throws
     * IndexOutOfBoundsException.
     */
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    Context context;

    public PlatformListAdapter2(Context ctx, ArrayList<String> items, ArrayList<String> names) {
        this.context = ctx;
        this.items = items;
        this.names = names;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = mInflater.inflate(R.layout.rpf_ratlam_card_platformlist, null);

        TextView txtsociety = (TextView) gridView.findViewById(R.id.txtsociety);
        // The four-letter string "null" is shown as blank; an actual null element would throw
        // NullPointerException at equals.
        if (names.get(position).equals("null")) {
            txtsociety.setText("");
        } else {
            txtsociety.setText(names.get(position));
        }


        return gridView;
    }
}
