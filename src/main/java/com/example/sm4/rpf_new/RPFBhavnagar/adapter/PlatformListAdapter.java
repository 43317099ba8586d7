/*
 * Shows platform names in a list, inflating one new card for each row. The row count and getItem
 * come from the id list, while the displayed text comes from the name list at the same index.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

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
    ArrayList<String> platformIds = new ArrayList<>();
    ArrayList<String> platformNames = new ArrayList<>();

    public PlatformListAdapter(Context context, ArrayList<String> id,
                              ArrayList<String> PlatformName){
        this.context=context;
        // The two lists are parallel: the name list needs at least as many entries as the id list,
        // or getView throws for the extra rows.
        this.platformIds=id;
        this.platformNames=PlatformName;

    }
    @Override
    public int getCount() {
        return platformIds.size();
    }

    @Override
    public Object getItem(int position) {
        return platformIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listItem = inflater.inflate(R.layout.rpf_bhavnagar_card_platformlist,null);

        TextView txtPlatformName = listItem.findViewById(R.id.txtsociety);

        // Only the literal text "null" is blanked; an actual null element would throw
        // NullPointerException on this equals call.
        if(platformNames.get(position).equals("null")) {
            txtPlatformName.setText("");
        } else{
            txtPlatformName.setText(platformNames.get(position));
        }


        return  listItem;
    }
}
