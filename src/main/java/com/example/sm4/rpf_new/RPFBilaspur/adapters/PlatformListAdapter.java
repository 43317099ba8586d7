/*
 * Shows platform names from two parallel lists read by position. The ids list sets the row count
 * and is what getItem returns, while the names list supplies the text at the same index. Each
 * getView inflates a new card.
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

public class PlatformListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> platformIds=new ArrayList<>();
    ArrayList<String> platformNames=new ArrayList<>();
    /**
     * Both lists are kept by reference, not copied. names must have at least as many entries as
     * ids, or getView throws IndexOutOfBoundsException.
     */
    public PlatformListAdapter(Context context,ArrayList<String> ids,ArrayList<String> names) {
        this.context=context;
        this.platformIds=ids;
        this.platformNames=names;

    }
    @Override
    public int getCount() {
        return platformIds.size();
    }

    @Override
    public Object getItem(int position) {
        return platformIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView=convertView;

        LayoutInflater layout=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        gridView=layout.inflate(R.layout.rpf_bilaspur_card_platformlist,null);
        TextView platformtxt=(TextView)gridView.findViewById(R.id.txtsociety);

        // The check is against the four-letter text "null", not a null reference, and such entries
        // show as blank. A real null element would make equals throw NullPointerException.
        if (platformNames.get(position).equals("null")){
            platformtxt.setText("");
        }else {
            platformtxt.setText(platformNames.get(position));
        }
        return gridView;
    }
}
