/*
 * Renders training entries from five parallel string lists indexed by the same position, with
 * trainingDetails setting the row count. Any text equal to "null" is blanked. Dates arriving as
 * "yyyy-MM-ddT..." are turned into "dd-MM-yyyy", and an end date, when present, is appended after
 * " To ". The time view is removed entirely when its text holds "null".
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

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
	ArrayList<String> startDates = new ArrayList<>();
	ArrayList<String> endDates = new ArrayList<>();
	ArrayList<String> times = new ArrayList<>();
	Context context;

	public TrainingListAdapter(Context c, ArrayList<String> TrainingDetails, ArrayList<String> Places,ArrayList<String> StartDate, ArrayList<String> EndDate, ArrayList<String> Time) {
		this.context = c;
		this.trainingDetails = TrainingDetails;
		this.places = Places;
		this.startDates = StartDate;
		this.endDates = EndDate;
		this.times = Time;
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
	public View getView(int position,View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mView = mInflater.inflate(R.layout.rpf_rajkot_card_training_list, null);

		TextView txtTrainingDetails = (TextView) mView.findViewById(R.id.txtTrainingDetails);
		TextView txtPlace = (TextView) mView.findViewById(R.id.txtPlace);
		TextView txtDate = (TextView) mView.findViewById(R.id.txtDate);
		TextView txtTime = (TextView) mView.findViewById(R.id.txtTime);


		if (trainingDetails.get(position).equals("null")) {
			txtTrainingDetails.setText("");
		} else {
			txtTrainingDetails.setText(trainingDetails.get(position));
		}

		if (places.get(position).equals("null")) {
			txtPlace.setText("");
		} else {
			txtPlace.setText(places.get(position));
		}

		if (startDates.get(position).equals("null")) {
			txtDate.setText("");
		} else {
			// Only the part before "T" is used, and its three dash-separated parts are put in
			// reverse order.
			String[] startParts = startDates.get(position).split("T");
			String[] da = startParts[0].split("-");
			String sd = da[2] + "-" + da[1] + "-" + da[0];
			// The end date is only read once a start date exists. With no start date the date
			// field stays empty, even if an end date is set.
			if (!endDates.get(position).equals("null")) {
				String[] endParts = endDates.get(position).split("T");
				String[] ed = endParts[0].split("-");
				String ed1 = ed[2] + "-" + ed[1] + "-" + ed[0];
				sd = sd + " To " + ed1 ;
			}
			txtDate.setText(sd);

		}

		// This uses contains rather than equals, so any time text with "null" anywhere in it
		// counts as absent and the view is set to GONE.
		if (!times.get(position).contains("null")) {

			txtTime.setVisibility(View.VISIBLE);

				txtTime.setText(times.get(position));
		} else {
			txtTime.setText("");
			txtTime.setVisibility(View.GONE);
		}

		return mView;
	}

}
