/*
 * Shows platform names as single-text rows. The items list sets the row count and returned items,
 * while platformNames supplies the text shown at the same position.
 */
package com.example.sm4.rpf_new.RPFAgra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class PlatformListAdapter2 extends BaseAdapter {
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> platformNames = new ArrayList<>();
    Context context;

    /**
     * platformNames must have at least as many entries as items, because getView indexes it by the
     * same position.
     */
    public PlatformListAdapter2(Context context, ArrayList<String> items, ArrayList<String> platformNames) {
        this.context = context;
        this.items = items;
        this.platformNames = platformNames;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.rpf_agra_card_platformlist, null);
        TextView txtsociety = (TextView) rowView.findViewById(R.id.txtsociety);
        // The literal text "null" is shown as blank. An element that is an actual null would throw
        // NullPointerException on equals.
        if (platformNames.get(position).equals("null")) {
            txtsociety.setText("");
        } else {
            txtsociety.setText(platformNames.get(position));
        }
        return rowView;

    }

}
