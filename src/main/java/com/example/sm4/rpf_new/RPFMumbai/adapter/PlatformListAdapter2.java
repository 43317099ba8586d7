/*
 * Lists platform names in a list view from two parallel lists, ids and names, both kept by
 * reference. The row count and getItem come from the id list while each row's text comes from the
 * name list at the same index, so the name list must have at least as many entries as the id list.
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

public class PlatformListAdapter2 extends BaseAdapter {
    Context context;
    ArrayList<String> platformIds = new ArrayList<>();
    ArrayList<String> platformNames = new ArrayList<>();

    public PlatformListAdapter2(Context context, ArrayList<String> platformIds, ArrayList<String> platformNames) {
        this.context = context;
        this.platformIds = platformIds;
        this.platformNames = platformNames;
    }

    @Override
    public int getCount() {
        return platformIds.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the platform id string for the row, not the name that is displayed.
        return platformIds.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.rpf_mumbai_card_platformlist, null);
        TextView txtPlatform = (TextView) child.findViewById(R.id.txtsociety);
        // An entry equal to the text "null" shows as empty; a real Java null here would throw,
        // because equals is called on the entry.
        if (platformNames.get(i).equals("null")) {
            txtPlatform.setText("");
        } else {
            txtPlatform.setText(platformNames.get(i));
        }
        return child;
    }
}
