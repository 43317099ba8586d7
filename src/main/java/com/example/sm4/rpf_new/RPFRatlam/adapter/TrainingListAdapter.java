/*
 * Shows one card per training entry with its name, place, date range and time, read from five
 * parallel lists at the same position. names sets the row count and the getItem value. Dates
 * arrive as YYYY-MM-DDT... strings and are turned into DD-MM-YYYY, with the end date appended when
 * present, and the time line is hidden when its value mentions "null".
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class TrainingListAdapter extends BaseAdapter {
    /**
     * names fixes the row count, so places, dates, endDates and times must each be at least as
     * long, or getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> places = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> endDates = new ArrayList<String>();
    ArrayList<String> times = new ArrayList<String>();

    Context context;

    public TrainingListAdapter(Context ctx, ArrayList<String> names, ArrayList<String> places,
                               ArrayList<String> dates, ArrayList<String> endDates,
                               ArrayList<String> times) {
        this.context = ctx;
        this.names = names;
        this.places = places;
        this.dates = dates;
        this.endDates = endDates;
        this.times = times;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = mInflater.inflate(R.layout.rpf_ratlam_card_training_list, null);

        TextView txtTrainingDetails = (TextView) vi.findViewById(R.id.txtTrainingDetails);
        TextView txtPlace = (TextView) vi.findViewById(R.id.txtPlace);
        TextView txtDate = (TextView) vi.findViewById(R.id.txtDate);
        TextView txtTime = (TextView) vi.findViewById(R.id.txtTime);

        // The string "null" stands for a missing value in every list here and is shown as blank.
        if (names.get(position).equals("null")) {
            txtTrainingDetails.setText("");
        } else {
            txtTrainingDetails.setText(names.get(position));
        }
        if (places.get(position).equals("null")) {
            txtPlace.setText("");
        } else {
            txtPlace.setText(places.get(position));
        }
        // Only the part before T is used. A start value beginning YYYY-MM-DD becomes DD-MM-YYYY,
        // and a date part with fewer than two dashes throws ArrayIndexOutOfBoundsException.
        if (dates.get(position).equals("null")) {
            txtDate.setText("");
        } else {
            String startDateTime = dates.get(position);
            String[] startParts = startDateTime.split("T");
            String[] startDateParts = startParts[0].split("-");
            String startDate = startDateParts[2] + "-" + startDateParts[1] + "-" + startDateParts[0];

            // The end date is read only when a start date exists; with both, the text reads
            // DD-MM-YYYY To DD-MM-YYYY.
            if (!endDates.get(position).equals("null")) {
                String endDateTime = endDates.get(position);
                String[] endParts = endDateTime.split("T");
                String[] endDateParts = endParts[0].split("-");
                String endDate = endDateParts[2] + "-" + endDateParts[1] + "-" + endDateParts[0];

                startDate += " To " + endDate;

            }

            txtDate.setText(startDate);

        }

        // contains, not equals, so any time string that includes "null" anywhere hides the line;
        // GONE removes it from the layout and VISIBLE in the other branch shows it again.
        if (times.get(position).contains("null")) {
            txtTime.setText("");
            txtTime.setVisibility(View.GONE);
        } else {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(times.get(position));
        }


        return vi;
    }
}
