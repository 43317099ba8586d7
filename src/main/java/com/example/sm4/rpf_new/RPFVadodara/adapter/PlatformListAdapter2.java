/*
 * Shows one text row per entry. The row count comes from items, but the text shown comes from
 * platformNames at the same position. Each row is inflated fresh and its single text view is
 * filled from platformNames.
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

public class PlatformListAdapter2 extends BaseAdapter {

    Context context;
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> platformNames = new ArrayList<>();


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * platforms must be at least as long as items, because getView indexes it with every position
     * below items.size().
     */
    public PlatformListAdapter2(Context context, ArrayList<String> items, ArrayList<String> platforms){
        super();

        this.context = context;
        this.items = items;
        this.platformNames = platforms;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View screen = inflater.inflate(R.layout.rpf_vadodara_card_platformlist,null);
        TextView txtItem = screen.findViewById(R.id.txtsociety);

        // Compares against the literal text "null", not a null reference, so that string shows as
        // an empty row. A null element would throw here.
        if(platformNames.get(position).equals("null"))
            txtItem.setText("");
        else
            txtItem.setText(platformNames.get(position));

        return screen;
    }
}
