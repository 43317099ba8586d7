/*
 * Shows society names in a simple list, one row per platform entry. The platform list sets the row
 * count and getItem returns a platform, while each row shows the society at the same index.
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

public class PlatformListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> platforms = new ArrayList<>();
    ArrayList<String> societies = new ArrayList<>();

    public PlatformListAdapter(Context context, ArrayList<String> platforms, ArrayList<String> societies) {
        this.context = context;
        this.platforms = platforms;
        this.societies = societies;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int i) {
        return platforms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater  = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myView = inflater.inflate(R.layout.rpf_agra_card_platformlist, null);

        TextView txtsociety = (TextView) myView.findViewById(R.id.txtsociety);
        // societies must hold at least as many entries as platforms, or this index throws. The
        // text null is shown as an empty label.
        txtsociety.setText(societies.get(position).equals("null") ? "" : societies.get(position));

        return myView;
    }
}
