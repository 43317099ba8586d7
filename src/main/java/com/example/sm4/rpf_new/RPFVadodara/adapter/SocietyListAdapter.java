/*
 * Shows one row per entry with a society name and, for visited entries, a time. It reads parallel
 * string lists by position, while the row count comes from items. The societies list must cover
 * every position. The visited and times lookups sit inside a try, so a missing or null entry there
 * is only logged.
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

public class SocietyListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> societies = new ArrayList<>();
    ArrayList<String> times = new ArrayList();
    ArrayList<String> visited = new ArrayList<>();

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

    public SocietyListAdapter(Context context, ArrayList<String> items, ArrayList<String> societies, ArrayList<String>platforms, ArrayList<String>times, ArrayList<String>visited, ArrayList<String>extras){
        super();

        this.context = context;
        this.items = items;
        this.societies = societies;
        this.times = times;
        this.visited = visited;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View screen = inflater.inflate(R.layout.rpf_vadodara_card_societylist,null);
        TextView txtItem = screen.findViewById(R.id.txtsociety);
        TextView txtTime = screen.findViewById(R.id.txttime);

        // The literal text "null" shows as a blank name.
        if(societies.get(position).equals("null"))
            txtItem.setText("");
        else
            txtItem.setText(societies.get(position));

        try {
            // Only the exact value "Yes" shows the time. Any other value hides the time view and
            // gives the name 3 pixels of padding on each side.
            if(visited.get(position).equals("Yes")) {
                txtTime.setVisibility(View.VISIBLE);
                if(times.get(position).equals("null"))
                    txtTime.setText("");
                else
                    txtTime.setText(times.get(position));
            } else {
                txtTime.setVisibility(View.GONE);
                txtItem.setPadding(3, 3, 3, 3);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return screen;
    }

}
