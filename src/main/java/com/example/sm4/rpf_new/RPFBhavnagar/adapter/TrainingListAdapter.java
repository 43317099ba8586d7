/*
 * Shows training records as cards built from five parallel string lists, one new card inflated on
 * every getView call. The row count and getItem come from the first list. Each field treats the
 * literal text "null" as missing. Dates are rewritten from year-month-day into day-month-year,
 * with an end date appended when present, and the time view is removed from the layout when the
 * time is missing.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class TrainingListAdapter extends BaseAdapter  {
    Context context;
    ArrayList<String> trainingDetails = new ArrayList<>();
    ArrayList<String> places = new ArrayList<>();
    ArrayList<String> startDates = new ArrayList<>();
    ArrayList<String> endDates = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();

    /**
     * Fields are filled by argument position regardless of parameter names: the second argument
     * goes to trainingDetails, the third to places, the fourth to startDates, the fifth to
     * endDates and the sixth to times. Every list needs at least as many entries as
     * trainingDetails.
     */
    public TrainingListAdapter(Context context, ArrayList<String> id,
                              ArrayList<String> trainingDetail,ArrayList<String> place,
                               ArrayList<String> startDate,ArrayList<String> endDate){
        this.context=context;
        this.trainingDetails=id;
        this.places=trainingDetail;
        this.startDates = place;
        this.endDates = startDate;
        this.times = endDate;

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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listItem = inflater.inflate(R.layout.rpf_bhavnagar_card_training_list,null);

        TextView txtTrainingDetail = listItem.findViewById(R.id.txtTrainingDetails);
        TextView txtplaces = listItem.findViewById(R.id.txtPlace);
        TextView txtDate = listItem.findViewById(R.id.txtDate);
        TextView txtTime = listItem.findViewById(R.id.txtTime);

        // Null elements are not handled; only the text "null" is blanked, and a real null throws
        // NullPointerException.
        if(trainingDetails.get(position).equals("null")) {
            txtTrainingDetail.setText("");
        } else{
            txtTrainingDetail.setText(trainingDetails.get(position));
        }

        if(places.get(position).equals("null")) {
            txtplaces.setText("");
        } else{
            txtplaces.setText(places.get(position));
        }

        if(startDates.get(position).equals("null")) {
            txtDate.setText("");
        } else{

            // "yyyy-MM-dd..." shown as "dd-MM-yyyy", with the end date appended when present
            String[] date = startDates.get(position).split("T");
            // The part before any "T" is split on dashes and reversed, so fewer than three parts
            // throws ArrayIndexOutOfBoundsException.
            String[] dateSplit = date[0].split("-");
            String formattedDate = dateSplit[2]+"-" +dateSplit[1] +"-"+dateSplit[0];

            // The end date is only considered when a start date exists, giving "dd-MM-yyyy To
            // dd-MM-yyyy"; a start date alone gives just "dd-MM-yyyy".
            if(!endDates.get(position).equals("null")){

                String[] endDate = endDates.get(position).split("T");
                String[] endDateSplit = endDate[0].split("-");
                String endFormattedDate = endDateSplit[2]+"-" +endDateSplit[1] +"-"+endDateSplit[0];

                formattedDate    =  formattedDate  + " To "  +endFormattedDate;
            }

            txtDate.setText(formattedDate);
        }

        // This check uses contains rather than equals, so any time text with "null" anywhere in it
        // hides the view, and GONE frees its space in the card.
        if(times.get(position).contains("null")){

            txtTime.setText("");
            txtTime.setVisibility(View.GONE);
        }else{
            txtTime.setVisibility(View.VISIBLE);
            txtTime.setText(times.get(position));
        }

        return  listItem;
    }

}
