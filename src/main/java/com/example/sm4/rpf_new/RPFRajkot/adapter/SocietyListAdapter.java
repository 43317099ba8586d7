/*
 * Builds society rows from parallel string lists. The first list fixes the row count and the
 * getItem value, and the name list gives the title. The active-flag list decides whether a time
 * text is shown beneath the title. All lists are indexed by the same position, so each must cover
 * every row.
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

public class SocietyListAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> societies = new ArrayList<>();
	ArrayList<String> societyNames = new ArrayList<>();
	ArrayList<String> dates = new ArrayList<>();
	ArrayList<String> activeFlags = new ArrayList<>();
	
	public SocietyListAdapter(Context c, ArrayList<String> societies, ArrayList<String> sName,ArrayList<String> time, ArrayList<String> diffTime, ArrayList<String> active, ArrayList<String> sDate) {
		this.context = c;
		this.societies = societies;
		this.societyNames = sName;
		// The text shown in the time field comes from the diffTime argument.
		this.dates = diffTime;
		this.activeFlags = active;
	}
	
	@Override
	public int getCount() {
		return societies.size();
	}

	@Override
	public Object getItem(int position) {
		return societies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mView = mInflater.inflate(R.layout.rpf_rajkot_card_societylist, null);
		
		TextView txtTitle = (TextView) mView.findViewById(R.id.txtsociety); 
		TextView txttime = (TextView) mView.findViewById(R.id.txttime);

		if (societyNames.get(position).equals("null")) {
			txtTitle.setText("");
		} else {
			txtTitle.setText(societyNames.get(position));
		}
		try {
			// Only the exact string "Yes" shows the time. Any other value hides it and sets small
			// padding on the title. A missing or null entry raises an exception that is caught
			// below, which leaves the row with its title and the time view as the layout defines
			// it.
			if (activeFlags.get(position).equals("Yes")) {
				txttime.setVisibility(View.VISIBLE);
				if (dates.get(position).equals("null")) {
					txttime.setText("");
				} else {
					txttime.setText(dates.get(position));
				}
			}
			else
			{
				txttime.setVisibility(View.GONE);
				txtTitle.setPadding(3, 3, 3, 3);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return mView;
	}

}
