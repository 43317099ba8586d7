/*
 * Shows one society name per list row. The row count and getItem come from items, but the
 * displayed text comes from societyNames at the same index, so societyNames must be at least as
 * long as items. An entry holding the literal text "null" is shown as blank.
 */
package com.example.sm4.rpf_new.RPFMumOLD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class SocietyAdapter extends BaseAdapter
{
    Context context;
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> societyNames = new ArrayList<String>();

    public SocietyAdapter(Context context, ArrayList<String> items, ArrayList<String> societyNames)
    {
        this.context = context;
        this.items = items;
        this.societyNames = societyNames;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so a new row is inflated on every call.
        v = inflater.inflate(R.layout.rpf_mum_card_platformlist,null);
        TextView society = (TextView) v.findViewById(R.id.txtsociety);
        // Compares with the four-letter text "null", as produced when a null is turned into a
        // string; an actual null element would throw NullPointerException here.
        if (societyNames.get(i).equals("null"))
            society.setText("");
        else
            society.setText(societyNames.get(i));
        return v;
    }
}
