/*
 * Displays society names, optionally each with a time, from parallel string lists read by
 * position. The ids list gives the row count and getItem's result, and names gives the title.
 * timeFlags decides per row whether the time line is shown, and times supplies its text. The
 * versions and IsViewAllowed constructor arguments are accepted but not kept. Each getView
 * inflates a new card.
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

public class SocietyListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> societyIds=new ArrayList<>();
    ArrayList<String> societyNames=new ArrayList<>();
    ArrayList<String> times=new ArrayList<>();
    ArrayList<String> timeFlags=new ArrayList<>();


    /**
     * The lists are held by reference; names must be at least as long as ids. Shorter times or
     * timeFlags lists are absorbed by the try block in getView.
     */
    public SocietyListAdapter(Context context,ArrayList<String> ids,ArrayList<String> names,ArrayList<String> versions,
                              ArrayList<String> times, ArrayList<String> timeFlags, ArrayList<String> IsViewAllowed) {
        this.context=context;
        this.societyIds=ids;
        this.societyNames=names;
        this.times=times;
        this.timeFlags=timeFlags;

    }
    @Override
    public int getCount() {
        return societyIds.size();
    }

    @Override
    public Object getItem(int position) {
        return societyIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView=convertView;
        LayoutInflater layout=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        gridView=layout.inflate(R.layout.rpf_bilaspur_card_societylist,null);
        TextView societtxt=(TextView)gridView.findViewById(R.id.txtsociety);
        TextView timetxt=(TextView)gridView.findViewById(R.id.txttime);

        // A literal text "null" shows as a blank title; a null element would throw here, outside
        // the try block.
        if (societyNames.get(position).equals("null")){
            societtxt.setText("");
        }else {
            societtxt.setText(societyNames.get(position));
        }

        // An IndexOutOfBoundsException or NullPointerException from times or timeFlags is printed
        // and swallowed. The row is then returned with the time view left as the layout inflated
        // it.
        try {
            // Only the exact text "Yes" shows the time. Any other value, such as "yes" or "No",
            // removes the time view from layout and gives the title 3-pixel padding on each side.
            if (timeFlags.get(position).equals("Yes")) {
                timetxt.setVisibility(View.VISIBLE);
                if (times.get(position).equals("null")) {
                    timetxt.setText("");
                } else {
                    timetxt.setText(times.get(position));
                }
            }else{
                timetxt.setVisibility(View.GONE);
                societtxt.setPadding(3,3,3,3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return gridView;
    }
}
