/*
 * Builds training cards from five parallel string lists read by position, with trainingDetails
 * setting the row count and getItem's result. Each getView inflates a new card and fills details,
 * place, date and time. The literal text "null" blanks a field. Dates are reformatted from
 * year-month-day to day-month-year, and a start and end date are joined into a range.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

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
    ArrayList<String> trainingDetails = new ArrayList();
    ArrayList<String> places = new ArrayList();
    ArrayList<String> startDates = new ArrayList();
    ArrayList<String> endDates = new ArrayList();
    ArrayList<String> times = new ArrayList();

    /**
     * All five lists are kept by reference and must each have at least as many entries as
     * trainingDetails, or getView throws IndexOutOfBoundsException.
     */
    public TrainingListAdapter(Context context, ArrayList<String> trainingDetails, ArrayList<String> places, ArrayList<String> startDates, ArrayList<String> endDates, ArrayList<String> times) {
        this.context = context;
        this.trainingDetails = trainingDetails;
        this.places = places;
        this.startDates = startDates;
        this.endDates = endDates;
        this.times = times;
    }

    public int getCount() {
        return this.trainingDetails.size();
    }

    public Object getItem(int i) {
        return this.trainingDetails.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rpf_bilaspur_card_training_list, (ViewGroup) null);
        TextView txtDetails = (TextView) inflate.findViewById(R.id.txtTrainingDetails);
        TextView txtPlace = (TextView) inflate.findViewById(R.id.txtPlace);
        TextView txtDate = (TextView) inflate.findViewById(R.id.txtDate);
        TextView txtTime = (TextView) inflate.findViewById(R.id.txtTime);

        if (this.trainingDetails.get(i).equals("null")) {
            txtDetails.setText("");
        } else {
            txtDetails.setText(this.trainingDetails.get(i));
        }
        if (this.places.get(i).equals("null")) {
            txtPlace.setText("");
        } else {
            txtPlace.setText(this.places.get(i));
        }
        if (this.startDates.get(i).equals("null")) {
            txtDate.setText("");
        } else {
            // Example: a start of "2023-01-09T00:00:00" becomes "09-01-2023", and an end of
            // "2023-01-12T00:00:00" extends it to "09-01-2023 To 12-01-2023". The end date is read
            // only when a start date is present. A date with fewer than two dashes throws
            // ArrayIndexOutOfBoundsException.
            String[] split = this.startDates.get(i).split("T")[0].split("-");
            String str = split[2] + "-" + split[1] + "-" + split[0];
            if (!this.endDates.get(i).equals("null")) {
                String[] split2 = this.endDates.get(i).split("T")[0].split("-");
                str = str + " To " + split2[2] + "-" + split2[1] + "-" + split2[0];
            }
            txtDate.setText(str);
        }
        // This uses contains rather than equals, so any time text with "null" inside it, such as
        // "10:00 - null", hides the time line entirely.
        if (this.times.get(i).contains("null")) {
            txtTime.setText("");
            txtTime.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches so the time line's state never depends on the
            // layout default.
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(this.times.get(i));
        }
        return inflate;
    }
}
