/*
 * Renders society rows from parallel string lists read at the same position, with an optional time
 * line. Row count and getItem follow societyIds. Names, times and the Yes flag deciding whether
 * the time shows are read by index. The constructor accepts locationvisible and colors but does
 * not keep them.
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

public class SocietyListAdapter extends BaseAdapter {

    Context context;


    ArrayList<String> societyIds = new ArrayList<>();
    ArrayList<String> societyNames = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> timeVisible = new ArrayList<>();

    public SocietyListAdapter(Context context, ArrayList<String> societyIds, ArrayList<String> societyNames,
                              ArrayList<String> locationvisible, ArrayList<String> times, ArrayList<String> timeVisible, ArrayList<String> colors) {

        this.context = context;
        this.societyIds = societyIds;
        this.societyNames = societyNames;
        this.times = times;
        this.timeVisible = timeVisible;
    }

    @Override
    public int getCount() {
        return societyIds.size();
    }

    @Override
    public Object getItem(int i) {
        return societyIds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        rowView = inflater.inflate(R.layout.rpf_ahmedabad_card_societylist, null);

        TextView txtSociety = (TextView) rowView.findViewById(R.id.txtsociety);
        TextView txttime = (TextView) rowView.findViewById(R.id.txttime);

        // A name stored as the text "null" is shown as an empty string.
        if (societyNames.get(position).equals("null")) {
            txtSociety.setText("");
        } else {
            txtSociety.setText(societyNames.get(position));
        }
        try {
            // Only the exact string "Yes" shows the time; any other value hides it.
            if (timeVisible.get(position).equals("Yes")) {
                txttime.setVisibility(View.VISIBLE);
                if (times.get(position).equals("null")) {
                    txttime.setText("");
                } else {
                    txttime.setText(times.get(position));
                }
            } else {
                txttime.setVisibility(View.GONE);
                // With the time line gone, the name gets 3 pixels of padding on each side.
                txtSociety.setPadding(3, 3, 3, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }
}
