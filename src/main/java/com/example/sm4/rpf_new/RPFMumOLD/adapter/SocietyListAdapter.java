/*
 * Builds ListView rows that show a society name and, when that row's flag is "Yes", a time as
 * well. The row count and getItem come from ids, while societyNames, times and timeFlags are read
 * at the same position. Those three therefore act as parallel lists that must be at least as long
 * as ids. getView inflates a new row on every call.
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

public class SocietyListAdapter extends BaseAdapter {
    Context context;
  ArrayList<String> ids = new ArrayList<>();
  ArrayList<String> societyNames = new ArrayList<>();
  ArrayList<String> times = new ArrayList<>();
  ArrayList<String> timeFlags = new ArrayList<>();
    public SocietyListAdapter(Context context,  ArrayList<String> ids,
                            ArrayList<String> societyNames, ArrayList<String> reportedDates,
                              ArrayList<String> times, ArrayList<String> timeFlags,
                            ArrayList<String> status) {
        this.context = context;
        this.ids = ids;
       this.societyNames = societyNames;
       this.times = times;
       this.timeFlags = timeFlags;

    }
    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int i) {
        return ids.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.rpf_mum_card_societylist, null);
        TextView txtsociety;
        TextView txttime;



        txtsociety = (TextView) view.findViewById(R.id.txtsociety);
        txttime = (TextView) view.findViewById(R.id.txttime);


        // The literal text "null" marks a missing name and gives a blank label.
        if (societyNames.get(i).equals("null")) {
            txtsociety.setText("");
        } else {
            txtsociety.setText(societyNames.get(i));
        }

        // Failures in the time part, such as a null entry or a times or flags list shorter than
        // ids, are printed. The row is still returned with its society name already set.
        try{
            if(timeFlags.get(i).equals("Yes"))
            {
                txttime.setVisibility(View.VISIBLE);
                if (times.get(i).equals("null")) {
                    txttime.setText("");
                } else {
                    txttime.setText(times.get(i));
                }
            }else{
                // Without a time the label is hidden and the name gets 3 pixels of padding on
                // every side, since setPadding takes raw pixels.
                txttime.setVisibility(View.GONE);
                txtsociety.setPadding(3,3,3,3);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }
}
