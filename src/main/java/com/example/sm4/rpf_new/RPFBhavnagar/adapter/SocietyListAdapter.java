/*
 * Backs a ListView of named entries in two modes chosen by constructor. The three-argument form
 * shows names only, on the platform card. The seven-argument form uses the society card and can
 * add a time line per row. The row count comes from the first list while the text comes from the
 * names list, so names must be at least as long.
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

public class SocietyListAdapter extends BaseAdapter {
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> showTimeFlags;

    Context context;

    public SocietyListAdapter(Context context, ArrayList<String> platforms, ArrayList<String> platformNames) {
        this.context = context;
        this.items = platforms;
        this.names = platformNames;
    }

    /**
     * Train slot list: the second text shows the slot times where the show-time flag is "Yes".
     */
    public SocietyListAdapter(Context context, ArrayList<String> id,
                              ArrayList<String> societyName,
                              ArrayList<String> time,
                              ArrayList<String> showElementFlag,
                              ArrayList<String> visitTimes,
                              ArrayList<String> dropDownTimes){
        // Of the extra lists, times takes the fourth argument and showTimeFlags the fifth; the
        // third and sixth are not kept.
        this(context, id, societyName);
        this.times=showElementFlag;
        this.showTimeFlags = visitTimes;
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
        // A null showTimeFlags, as the three-argument constructor leaves it, picks the platform
        // card.
        convertView = inflater.inflate(showTimeFlags == null ? R.layout.rpf_bhavnagar_card_platformlist : R.layout.rpf_bhavnagar_card_societylist, null);

        TextView txtsociety =  convertView.findViewById(R.id.txtsociety);

        String name = names.get(position);

        // A name stored as the text "null" is shown empty.
        txtsociety.setText(name.equals("null") ? "" : name);

        // Any exception in the time block, such as a list shorter than items, is printed, and the
        // row keeps just its name.
        if (showTimeFlags != null) try{
            TextView txttimeField = convertView.findViewById(R.id.txttime);
            if(showTimeFlags.get(position).equals("Yes")){
                txttimeField.setVisibility(View.VISIBLE);
                txttimeField.setText(times.get(position).equals("null") ? "" : times.get(position));
            } else{
                txttimeField.setVisibility(View.GONE);
                // With the time hidden, the name gets 3 pixels of padding on each side.
                txtsociety.setPadding(3,3,3,3);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }
}
