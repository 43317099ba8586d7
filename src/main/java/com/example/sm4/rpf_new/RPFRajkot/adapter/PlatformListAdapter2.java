/*
 * Feeds a list of platform rows from two parallel string lists. The first list sets the row count
 * and is what getItem returns. The second list supplies the label at the same index. The name list
 * must be at least as long as the first, since getView indexes it by the same position.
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

public class PlatformListAdapter2 extends BaseAdapter {
	ArrayList<String> platforms = new ArrayList<>();
	ArrayList<String> platformNames = new ArrayList<>();
	Context context;

	public PlatformListAdapter2(Context c, ArrayList<String> societies, ArrayList<String> platformName) {
		this.context = c;
		this.platforms = societies;
		this.platformNames = platformName;
	}
	
	@Override
	public int getCount() {
		return platforms.size();
	}

	@Override
	public Object getItem(int position) {
		return platforms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mView = mInflater.inflate(R.layout.rpf_rajkot_card_platformlist, null);

		TextView txtTitle = (TextView) mView.findViewById(R.id.txtsociety);

		// The literal text "null", a string rather than a null reference, is shown as an empty
		// label; a real null entry would throw on equals.
		if (platformNames.get(position).equals("null")) {
			txtTitle.setText("");
		} else {
			txtTitle.setText(platformNames.get(position));
		}

		return mView;
	}

}
