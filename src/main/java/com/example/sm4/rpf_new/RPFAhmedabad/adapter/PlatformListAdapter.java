/*
 * Shows one row per entry, displaying only the societies text; the names list sets the row count
 * and is what getItem returns.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.adapter;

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
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> societies = new ArrayList<String>();

    /**
     * Both lists are held by reference, and societies needs at least as many entries as names
     * because getView indexes it with the same position.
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.rpf_ahmedabad_card_platformlist, null);

        TextView txtsociety = (TextView) convertView.findViewById(R.id.txtsociety);

        // An entry equal to the text "null" is shown as empty; a null entry would throw on equals
        // here.
        txtsociety.setText(societies.get(position).equals("null")? "" : societies.get(position));

        return convertView;

    }
}
