/*
 * Shows training entries with a name, place, date range and time, each read from one of five
 * parallel string lists at the row index. The details list sets the row count and is what getItem
 * returns, so the other four lists need at least as many entries. Dates are expected as
 * yyyy-MM-dd, optionally followed by "T" and a time, and are shown as dd-MM-yyyy. The literal text
 * "null" marks a missing value and is displayed as empty.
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

public class TrainingListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> trainingDetails = new ArrayList<>();
    ArrayList<String> places = new ArrayList<>();
    ArrayList<String> startDates = new ArrayList<>();
    ArrayList<String> endDates = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();

    public TrainingListAdapter(Context context, ArrayList<String> trainingDetails, ArrayList<String> places, ArrayList<String> startDates, ArrayList<String> endDates, ArrayList<String> times) {
        this.context = context;
        this.trainingDetails = trainingDetails;
        this.places = places;
        this.startDates = startDates;
        this.endDates = endDates;
        this.times = times;
    }

    @Override
    public int getCount() {
        return trainingDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return trainingDetails.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.rpf_mumbai_card_training_list, null);

        TextView txtTrainingName = (TextView) child.findViewById(R.id.txtTrainingDetails);
        TextView txtPlace = (TextView) child.findViewById(R.id.txtPlace);
        TextView txtDate = (TextView) child.findViewById(R.id.txtDate);
        TextView txtTime = (TextView) child.findViewById(R.id.txtTime);
        // A detail equal to "null" shows as empty text.
        if (trainingDetails.get(position).equals("null")) {
            txtTrainingName.setText("");
        } else {
            txtTrainingName.setText(trainingDetails.get(position));
        }

        if (places.get(position).equals("null")) {
            txtPlace.setText("");
        } else {
            txtPlace.setText(places.get(position));
        }

        // When the start date is "null" the date field stays empty, even if an end date is
        // present.
        if (startDates.get(position).equals("null")) {
            txtDate.setText("");
        } else {
            // Splitting on "T" keeps the date before it; a value without "T" still works because
            // split then returns the whole string as the first element.
            String[] sDate = startDates.get(position).split("T");
            String[] sD = sDate[0].split("-");
            // The pieces are reversed, so yyyy-MM-dd becomes dd-MM-yyyy; a date without two dashes
            // makes this indexing throw.
            String startDate = sD[2] + "-" + sD[1] + "-" + sD[0];
            String endDate;
            // With a real end date the field reads "start To end"; otherwise it shows the start
            // date alone.
            if (!endDates.get(position).equals("null")) {
                String[] eDate = endDates.get(position).split("T");
                String[] eD = eDate[0].split("-");
                endDate = eD[2] + "-" + eD[1] + "-" + eD[0];
                txtDate.setText(startDate + " To " + endDate);
            } else {
                txtDate.setText(startDate);
            }
        }

        // This check uses contains rather than equals, so any time text with "null" anywhere in it
        // hides the whole time view.
        if (times.get(position).contains("null")) {
            txtTime.setText("");
            txtTime.setVisibility(View.GONE);
        } else {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(times.get(position));
        }

        return child;
    }
}
