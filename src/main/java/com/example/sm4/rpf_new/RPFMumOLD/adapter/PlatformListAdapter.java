/*
 * Builds ListView rows that each show one society name. The row count and getItem come from
 * platformNames, while the text shown comes from societyNames at the same position, so
 * societyNames must hold at least as many entries as platformNames.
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

public class PlatformListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> platformNames = new ArrayList<>();
  ArrayList<String> societyNames = new ArrayList<>();
    public PlatformListAdapter(Context context,  ArrayList<String> platformNames,
                            ArrayList<String> societyNames) {
        this.context = context;
        this.platformNames = platformNames;
       this.societyNames = societyNames;
    }
    @Override
    public int getCount() {
        return platformNames.size();
    }

    @Override
    public Object getItem(int i) {
        return platformNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.rpf_mum_card_platformlist, null);
        TextView txtsociety;



        txtsociety = (TextView) view.findViewById(R.id.txtsociety);



        // A missing name arrives as the text "null" and is shown as blank; an actual null entry
        // would throw on this call.
        if (societyNames.get(i).equals("null")) {
            txtsociety.setText("");
        } else {
            txtsociety.setText(societyNames.get(i));
        }
        return view;
    }

}
