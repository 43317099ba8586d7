/*
 * Lists platform entries in a ListView, one card per name, but each card shows only the society
 * text at the same position. getView inflates a new card on every call, and a society stored as
 * the text "null" is shown as empty.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class PlatformAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> societies = new ArrayList<>();

    public PlatformAdapter(Context context, ArrayList<String> names, ArrayList<String> societies){
        this.context = context;
        this.names = names;
        this.societies = societies;
    }

    @Override
    public int getCount() {
        // The row count comes from names, so societies must hold at least as many entries or
        // getView throws IndexOutOfBoundsException.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name at that position, not the society that the row shows.
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.rpf_bilaspur_card_platformlist,null);
        TextView txtsociety = view.findViewById(R.id.txtsociety);

        txtsociety.setText(societies.get(position).equals("null")?"":societies.get(position));
        return view;
    }
}
