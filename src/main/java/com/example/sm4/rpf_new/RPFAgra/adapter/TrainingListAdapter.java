/*
 * Shows training entries as rows with details, place, a date or date range, and an optional time.
 * Five parallel string lists are read at the same position. trainingdetails sets the row count and
 * the returned items. Text equal to "null" is shown as blank, and dates in the form
 * yyyy-MM-ddTHH:mm:ss are reordered to dd-MM-yyyy.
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

public class TrainingListAdapter extends BaseAdapter {
    ArrayList<String> trainingdetails = new ArrayList<>();
    ArrayList<String> places = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> endDates = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    Context context;

    /**
     * places, dates, endDates and times must each hold at least as many entries as
     * trainingdetails, or getView throws IndexOutOfBoundsException.
     */
    public TrainingListAdapter(Context context, ArrayList<String> trainingdetails, ArrayList<String> places,
                               ArrayList<String> dates, ArrayList<String> endDates, ArrayList<String> times) {
        this.context = context;
        this.trainingdetails = trainingdetails;
        this.places = places;
        this.dates = dates;
        this.endDates = endDates;
        this.times = times;
    }

    @Override
    public int getCount() {
        return trainingdetails.size();
    }

    @Override
    public Object getItem(int position) {
        return trainingdetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.rpf_agra_card_training_list, null);
        TextView txtTrainingDetails = (TextView) rowView.findViewById(R.id.txtTrainingDetails);
        TextView txtPlace = (TextView) rowView.findViewById(R.id.txtPlace);
        TextView txtDate = (TextView) rowView.findViewById(R.id.txtDate);
        TextView txtTime = (TextView) rowView.findViewById(R.id.txtTime);
        if (trainingdetails.get(position).equals("null")) {
            txtTrainingDetails.setText("");
        } else {
            txtTrainingDetails.setText(trainingdetails.get(position));
        }
        if (places.get(position).equals("null")) {
            txtPlace.setText("");
        } else {
            txtPlace.setText(places.get(position));
        }
        // When the start date is "null", the end date is never read and the date field is left
        // blank.
        if (dates.get(position).equals("null")) {
            txtDate.setText("");
        } else {
            // Only the part before 'T' is used. A start of yyyy-MM-ddT… becomes dd-MM-yyyy, and a
            // value without three '-' parts throws ArrayIndexOutOfBoundsException.
            String fromDateString = dates.get(position);
            String fd[] = fromDateString.split("T");
            String entry[] = fd[0].split("-");
            String fromDate = entry[2] + "-" + entry[1] + "-" + entry[0];
            String toDate = fromDate;
            // With an end date, the text becomes "dd-MM-yyyy To dd-MM-yyyy". Without one, the
            // start date is shown alone. toDate is only used to build that range.
            if (!endDates.get(position).equals("null")) {
                String toDateString = endDates.get(position);
                String td[] = toDateString.split("T");
                String exit[] = td[0].split("-");
                toDate = exit[2] + "-" + exit[1] + "-" + exit[0];
                fromDate = fromDate + " To " + toDate;
            }
            txtDate.setText(fromDate);
        }
        // This test uses contains, not equals, so any time text containing "null" anywhere hides
        // the field. GONE also removes the field's space from the row layout.
        if (times.get(position).contains("null")) {
            txtTime.setText("");
            txtTime.setVisibility(View.GONE);
        } else {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(times.get(position));
        }
        return rowView;
    }
}
