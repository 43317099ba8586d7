package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

/**
 * Platform list. items supplies the count and getItem values, and names supplies the shown text.
 */
public class SocietyListAdapter extends BaseAdapter {
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    Context context;

    public SocietyListAdapter(Context context, ArrayList<String> platforms, ArrayList<String> platformNames) {
        this.context = context;
        this.items = platforms;
        this.names = platformNames;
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

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.rpf_bhavnagar_card_platformlist, null);

        TextView txtsociety =  convertView.findViewById(R.id.txtsociety);

        // names must have at least as many entries as items, because the count comes from items.
        String name = names.get(position);

        // A name stored as the text "null" is shown as empty.
        txtsociety.setText(name.equals("null") ? "" : name);

        return convertView;
    }
}
