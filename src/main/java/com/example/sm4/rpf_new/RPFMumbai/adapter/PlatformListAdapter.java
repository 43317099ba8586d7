/*
 * List adapter over two parallel lists. The count and getItem come from names, while each row
 * shows only the entry at the same position in societyNames. So societyNames must be at least as
 * long as names, and a literal "null" is shown as empty text.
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

public class PlatformListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> societyNames = new ArrayList<>();

    public PlatformListAdapter(Context context, ArrayList<String> names, ArrayList<String> societyNames) {
        this.context = context;
        this.names = names;
        this.societyNames = societyNames;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; the recycled view is not reused.
        view = inflater.inflate(R.layout.rpf_mumbai_card_platformlist, null);

        TextView txtsociety = (TextView) view.findViewById(R.id.txtsociety);
        // A null element in societyNames throws here, because equals is called on it.
        txtsociety.setText(societyNames.get(i).equals("null") ? "" : societyNames.get(i));

        return view;
    }
}
