/*
 * Binds a list of TrainAttendance records to list rows that each show a photo, a name and a
 * reformatted timestamp. getView inflates a fresh row on every call and ignores the recycled view
 * argument. It uses Glide to load either a bundled placeholder drawable or a server URL assembled
 * from two ApiConfig strings plus the record's photo path. Null names and null timestamps render
 * as blank text.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sm4.rpf_new.RPFBhavnagar.ApiConfig;
import com.example.sm4.rpf_new.RPFBhavnagar.model.TrainAttendance;

import java.util.List;

import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter{
    private final Activity activity;
    List<TrainAttendance> attendances;

    ApiConfig urlConfig = new ApiConfig();

    public AttendanceAdapter(Activity act, List<TrainAttendance> attendances) {

        LayoutInflater.from(act);
        this.activity = act;
        this.attendances = attendances;
    }

    @Override
    public int getCount() {
        return attendances.size();
    }

    @Override
    public Object getItem(int position) {
        return attendances.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listItem = inflater.inflate(R.layout.rpf_bhavnagar_platform_attendance,null);

        TextView txtName = listItem.findViewById(R.id.txtName);
        TextView txtDateTime = listItem.findViewById(R.id.txtDateTime);

        ImageView patrollingPhoto = listItem.findViewById(R.id.imgPhoto);

        // A null photo path shows the placeholder image instead of building a URL.
        if (attendances.get(position).getPhotoPath() == null) {

            com.bumptech.glide.Glide.with(activity)
                    .load( R.drawable.no_image_avalaible)
                    .into(patrollingPhoto);

        } else {
            // The three strings are joined with no separator added, so any slashes must already be
            // present in the config values or in the stored path.
            com.bumptech.glide.Glide.with(activity)
                    .load(urlConfig.uploadedFilesUrl+ urlConfig.patrollingReportPath + attendances.get(position).getPhotoPath())
                    .into(patrollingPhoto);
        }

        if(attendances.get(position).getName() == null) {
            txtName.setText("");
        } else{
            txtName.setText(attendances.get(position).getName());
        }

        if(attendances.get(position).getDateTime() == null) {
            txtDateTime.setText("");
        } else{

            // "yyyy-MM-ddTHH:mm..." shown as "dd-MM-yyyy / HH:mm"
            String[] dateTime = attendances.get(position).getDateTime().split("T");
            // The date part before "T" is split on dashes and reversed into day-month-year; a
            // value without a "T", or with fewer than three dash parts, throws
            // ArrayIndexOutOfBoundsException here or on the next line.
            String[] dates = dateTime[0].split("-");
            String date = dates[2] +"-" +dates[1] +"-" +dates[0] ;

            // Only hours and minutes are kept, so seconds and any fraction are dropped; a time
            // with no colon throws.
            String[] times = dateTime[1].split(":");
            String time = times[0] +":" + times[1];
            txtDateTime.setText(date +" / " +time);
        }

        return  listItem;
    }
}
