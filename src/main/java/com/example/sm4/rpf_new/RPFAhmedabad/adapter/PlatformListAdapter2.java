/*
 * Shows one inflated card per platform, holding only a display name. Row count and getItem come
 * from platforms, while the text comes from platformNames at the same index. The two lists must
 * therefore be parallel, with platformNames at least as long as platforms.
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

public class PlatformListAdapter2 extends BaseAdapter {

    Context context;
    ArrayList<String> platforms = new ArrayList<>();
    ArrayList<String> platformNames = new ArrayList<>();

    public PlatformListAdapter2(Context context, ArrayList<String> platforms, ArrayList<String> platformNames) {
        this.context = context;
        this.platforms = platforms;
        this.platformNames = platformNames;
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
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        rowView = inflater.inflate(R.layout.rpf_ahmedabad_card_platformlist, null);
        TextView txtSociety = (TextView) rowView.findViewById(R.id.txtsociety);
        // The literal text "null" is shown as blank. An actual null element would throw here,
        // since equals is called on it.
        if (platformNames.get(i).equals("null")) {
            txtSociety.setText("");
        } else {
            txtSociety.setText(platformNames.get(i));
        }
        return rowView;
    }
}
