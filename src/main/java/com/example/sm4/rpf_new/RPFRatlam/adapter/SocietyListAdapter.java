/*
 * Shows one card per entry, with a name and, when that entry's flag is "Yes", a date line beneath
 * it. The adapter keeps parallel lists indexed by the same position: ids set the count and the
 * getItem value, and names, dates and flags supply what each card shows. Each card is inflated
 * fresh on every getView call.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

public class SocietyListAdapter extends BaseAdapter {
    /**
     * ids fixes the row count, so names, dates and flags must each be at least as long.
     */
    ArrayList<String> ids = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> flags = new ArrayList<String>();

    Context context;

    public SocietyListAdapter(Context ctx, ArrayList<String> ids, ArrayList<String> names,
                              ArrayList<String> applyId, ArrayList<String> dates,
                              ArrayList<String> flags, ArrayList<String> hasOpen) {
        this.context = ctx;
        this.ids = ids;
        this.names = names;
        this.dates = dates;
        this.flags = flags;

    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView = mInflater.inflate(R.layout.rpf_ratlam_card_societylist, null);

        TextView txtsociety = (TextView) gridView.findViewById(R.id.txtsociety);
        TextView txttime = (TextView) gridView.findViewById(R.id.txttime);

        // The string "null" is shown as blank text.
        if (names.get(position).equals("null")) {
            txtsociety.setText("");
        } else {
            txtsociety.setText(names.get(position));
        }


        // A flags or dates list shorter than ids throws here; the exception is printed and the
        // card is still returned with just the name set.
        try {

            // Only the exact string "Yes" shows the date line; any other flag hides it with GONE,
            // so it takes no space, and sets 3-pixel padding on all sides of the name.
            if (flags.get(position).equals("Yes")) {
                txttime.setVisibility(View.VISIBLE);
                if (dates.get(position).equals("null")) {
                    txttime.setText("");
                } else {
                    txttime.setText(dates.get(position));
                }
            } else {
                txttime.setVisibility(View.GONE);
                txtsociety.setPadding(3, 3, 3, 3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return gridView;
    }
}
