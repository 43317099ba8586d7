/*
 * Renders training entries from five parallel string lists that are read at the same row index.
 * The details list sets the row count and getItem, so the other four lists must be at least as
 * long. Any field holding the literal text "null" is shown as blank. The date shows one or two
 * ISO-style dates reordered to day-month-year and joined by " To ". The time view is hidden when
 * its text contains "null".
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

public class TrainingAdapter extends BaseAdapter {
    Context context;
    /**
     * These starting empty lists are always replaced by the constructor arguments.
     */
    ArrayList<String> details = new ArrayList<String>();
    ArrayList<String> places = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> toDates = new ArrayList<String>();
    ArrayList<String> times = new ArrayList<String>();

    public TrainingAdapter(Context context, ArrayList<String> details, ArrayList<String> places, ArrayList<String> dates, ArrayList<String> toDates, ArrayList<String> times) {
        this.context = context;
        this.details = details;
        this.places = places;
        this.dates = dates;
        this.toDates = toDates;
        this.times = times;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)  {
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call inflates a new row.
        v = inflater.inflate(R.layout.rpf_mum_card_training_list,null);
        TextView detail = (TextView) v.findViewById(R.id.txtTrainingDetails);
        TextView place = (TextView) v.findViewById(R.id.txtPlace);
        TextView date = (TextView) v.findViewById(R.id.txtDate);
        TextView time = (TextView) v.findViewById(R.id.txtTime);

        if (details.get(i).equals("null")) {
            detail.setText("");
        } else {
            detail.setText(details.get(i));
        }
        if (places.get(i).equals("null")) {
            place.setText("");
        } else {
            place.setText(places.get(i));
        }
        if (dates.get(i).equals("null")) {
            date.setText("");
        } else {
            // Keeps the part before T and reorders its dash-separated fields, so yyyy-MM-ddT...
            // becomes dd-MM-yyyy; a date with fewer than two dashes throws
            // ArrayIndexOutOfBoundsException.
            String fromD = dates.get(i).split("T")[0];
            String[] from = fromD.split("-");
            fromD = from[2] + "-" + from[1] + "-" + from[0];
            // The end date is appended only inside this branch, so an end date with no start date
            // is never shown.
            if (!toDates.get(i).equals("null")) {
                String toD = toDates.get(i).split("T")[0];
                String[] to = toD.split("-");
                toD = to[2] + "-" + to[1] + "-" + to[0];
                fromD = fromD + " To " + toD;
            }
            date.setText(fromD);
        }

        // Uses contains rather than equals, so any time text with "null" anywhere in it hides the
        // view; GONE also removes the space the view takes up.
        if (times.get(i).contains("null"))
        {
            time.setText("");
            time.setVisibility(View.GONE);
        }
        else {
            time.setVisibility(View.VISIBLE);
            time.setText(times.get(i));
        }
        return v;
    }
}
