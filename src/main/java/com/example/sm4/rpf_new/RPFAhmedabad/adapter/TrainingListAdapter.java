/*
 * Renders training entries from five parallel string lists indexed by position: details, place,
 * start date, end date and time. Row count and getItem follow trainingDetails, so each other list
 * must be at least as long. getView inflates a new card each call. It blanks any field stored as
 * the text "null" and turns ISO-style dates into a day-first range.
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

public class TrainingListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> trainingDetails = new ArrayList<>();
    ArrayList<String> place = new ArrayList<>();
    ArrayList<String> fromDate = new ArrayList<>();
    ArrayList<String> toDate = new ArrayList<>();
    ArrayList<String> time = new ArrayList<>();

    public TrainingListAdapter(Context context, ArrayList<String> trainingDetails, ArrayList<String> place,
                               ArrayList<String> fromDate, ArrayList<String> toDate, ArrayList<String> time) {
        this.context = context;
        this.trainingDetails = trainingDetails;
        this.place = place;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.time = time;
    }

    @Override
    public int getCount() {
        return trainingDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return trainingDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        rowView = inflater.inflate(R.layout.rpf_ahmedabad_card_training_list, null);

        TextView txtTrainingDetails = (TextView)rowView.findViewById(R.id.txtTrainingDetails);
        TextView txtPlace = (TextView)rowView.findViewById(R.id.txtPlace);
        TextView txtDate = (TextView)rowView.findViewById(R.id.txtDate);
        TextView txtTime = (TextView)rowView.findViewById(R.id.txtTime);

        if (trainingDetails.get(position).equals("null")) {
            txtTrainingDetails.setText("");
        } else {
            txtTrainingDetails.setText(trainingDetails.get(position));
        }

        if (place.get(position).equals("null")) {
            txtPlace.setText("");
        } else {
            txtPlace.setText(place.get(position));
        }

        if (fromDate.get(position).equals("null")) {
            txtDate.setText("");
        } else {
            // From a start value shaped YYYY-MM-DDT..., only the date part is kept and reversed
            // into DD-MM-YYYY.
            String[] separated = fromDate.get(position).split("T");
            String[] sep2 = separated[0].split("-");
            String d = sep2[2]+"-"+sep2[1]+"-"+sep2[0];
            // With an end date present, the text becomes DD-MM-YYYY To DD-MM-YYYY. If the end date
            // is the text "null", only the start date is shown.
            if (!toDate.get(position).equals("null")) {
                separated = toDate.get(position).split("T");
                sep2 = separated[0].split("-");
                String dd = sep2[2]+"-"+sep2[1]+"-"+sep2[0];
                d += " To "+dd;
            }
            txtDate.setText(d);
        }

        // contains is used here rather than equals, so any time text with "null" anywhere in it
        // hides the line entirely.
        if (time.get(position).contains("null")) {
            txtTime.setText("");
            txtTime.setVisibility(View.GONE);
        } else {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(time.get(position));
        }

        return rowView;
    }
}
