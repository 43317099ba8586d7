/*
 * Shows society entries as rows with a name and an optional time. The societies list sets the row
 * count and returned items. society_names, times and showtimes are read at the same position to
 * fill each row.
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

public class SocietyListAdapter extends BaseAdapter {
    ArrayList<String> societies = new ArrayList<>();
    ArrayList<String> society_names = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> showtimes = new ArrayList<>();
    Context context;

    /**
     * society_names must be at least as long as societies. A shorter times or showtimes list is
     * absorbed by the try block below.
     */
    public SocietyListAdapter(Context context, ArrayList<String> societies, ArrayList<String> society_names, ArrayList<String> ids,
                              ArrayList<String> times, ArrayList<String> showtimes, ArrayList<String> status_list) {
        this.context = context;
        this.societies = societies;
        this.society_names = society_names;
        this.times = times;
        this.showtimes = showtimes;
    }

    @Override
    public int getCount() {
        return societies.size();
    }

    @Override
    public Object getItem(int position) {
        return societies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.rpf_agra_card_societylist, null);
        TextView txtsociety = (TextView) rowView.findViewById(R.id.txtsociety);
        TextView txttime = (TextView) rowView.findViewById(R.id.txttime);

        // The text "null" is shown as blank.
        if (society_names.get(position).equals("null")) {
            txtsociety.setText("");
        } else {
            txtsociety.setText(society_names.get(position));
        }
        // Any exception while filling the time, such as an index past the end of times or
        // showtimes, is printed. The row is then still returned with its name already set.
        try {
            // Only the exact value "Yes" shows the time. Any other value hides the time view
            // entirely and gives the name 3 pixels of padding on each side.
            if (showtimes.get(position).equals("Yes")) {
                txttime.setVisibility(View.VISIBLE);
                if (times.get(position).equals("null")) {
                    txttime.setText("");
                } else {
                    txttime.setText(times.get(position));
                }
            } else {
                txttime.setVisibility(View.GONE);
                txtsociety.setPadding(3, 3, 3, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;

    }

}
