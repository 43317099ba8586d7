/*
 * Renders training entries from five parallel string lists (details, places, from dates, to dates,
 * times) indexed by the same position, with the row count taken from the details list. Each field
 * shows blank when its value is the text "null". Dates are cut to their date half and reordered to
 * day-month-year, and a range is shown when an end date exists. All five lists need an entry for
 * every position, or getView throws.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class TrainingListAdapter extends BaseAdapter {
    ArrayList<String> trainingDetails = new ArrayList<>();
    ArrayList<String> places = new ArrayList<>();
    ArrayList<String> fromDates = new ArrayList<>();
    ArrayList<String> toDates = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    Context context;

    public TrainingListAdapter(Context context, ArrayList<String> items, ArrayList<String> places, ArrayList<String> fromDates, ArrayList<String> toDates, ArrayList<String> times) {
        this.context = context;
        this.trainingDetails = items;
        this.places = places;
        this.fromDates = fromDates;
        this.toDates = toDates;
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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View screen = inflater.inflate(R.layout.rpf_vadodara_card_training_list,null);
        TextView txtTrainingDetails = screen.findViewById(R.id.txtTrainingDetails);
        TextView txtPlace = screen.findViewById(R.id.txtPlace);
        TextView txtDate = screen.findViewById(R.id.txtDate);
        TextView txtTime = screen.findViewById(R.id.txtTime);

        if(trainingDetails.get(position).equals("null"))
            txtTrainingDetails.setText("");
        else
            txtTrainingDetails.setText(trainingDetails.get(position));

        if(places.get(position).equals("null"))
            txtPlace.setText("");
        else
            txtPlace.setText(places.get(position));

        if(fromDates.get(position).equals("null"))
            txtDate.setText("");
        else {
            // A from date shaped yyyy-MM-ddTHH:mm:ss yields dd-MM-yyyy, and its time half is
            // dropped. A value with no T is taken whole as the date. The to date is read only when
            // a from date exists, giving dd-MM-yyyy To dd-MM-yyyy.
            String[] frontPart = fromDates.get(position).split("T");
            String[] datePart = frontPart[0].split("-");
            String formattedFromDate = datePart[2] + "-" + datePart[1] + "-" + datePart[0];

            if(!toDates.get(position).equals("null")) {
                String[] toFrontPart = toDates.get(position).split("T");
                String[] toDatePart = toFrontPart[0].split("-");
                String formattedToDate = toDatePart[2] + "-" + toDatePart[1] + "-" + toDatePart[0];
                txtDate.setText(formattedFromDate + " To " + formattedToDate);
            }
            else
                txtDate.setText(formattedFromDate);
        }

        // Unlike the other fields this uses contains, so any time value with "null" anywhere in it
        // hides the time view instead of only blanking it.
        if(times.get(position).contains("null")) {
            txtTime.setText("");
            txtTime.setVisibility(View.GONE);
        }
        else {
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(times.get(position));
        }

        return screen;
    }
}
