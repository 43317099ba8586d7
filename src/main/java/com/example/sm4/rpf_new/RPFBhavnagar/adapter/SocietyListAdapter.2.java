package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import railway.rpf.R;

/**
 * These are parallel lists indexed by row position. getCount follows ids, so societyNames must
 * have an entry at every position.
 */
public class SocietyListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> showTimeFlags = new ArrayList<>();
    ArrayList<String> societyNames = new ArrayList<>();

    public SocietyListAdapter(Context context, ArrayList<String> id,
                              ArrayList<String> societyName,
                              ArrayList<String> time,
                              ArrayList<String> showElementFlag,
                              ArrayList<String> visitTimes,
                              ArrayList<String> dropDownTimes){
        this.context=context;
        this.ids=id;
        this.societyNames=societyName;
        this.times=showElementFlag;
        this.showTimeFlags = visitTimes;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

       View listItem = inflater.inflate(R.layout.rpf_bhavnagar_card_societylist,null);

       TextView txtsocieytName = listItem.findViewById(R.id.txtsociety);
       TextView txttimeField = listItem.findViewById(R.id.txttime);

       // The literal text "null" from the server is shown as an empty name.
       if(societyNames.get(position).equals("null")) {
           txtsocieytName.setText("");
       } else{
           txtsocieytName.setText(societyNames.get(position));

       }

       // Any failure in the time part, such as a short list, is printed. The row is still returned
       // with its name set.
       try{
       if(showTimeFlags.get(position).equals("Yes")){
           txttimeField.setVisibility(View.VISIBLE);
           if(times.get(position).equals("null")) {
               txttimeField.setText("");
           }else{
               txttimeField.setText( times.get(position));

           }
       } else{
           txttimeField.setVisibility(View.GONE);
           // With the time hidden, the name gets 3 px of padding on every side.
           txtsocieytName.setPadding(3,3,3,3);
       }
       } catch (Exception e){
           e.printStackTrace();
       }

        return  listItem;
    }
}
