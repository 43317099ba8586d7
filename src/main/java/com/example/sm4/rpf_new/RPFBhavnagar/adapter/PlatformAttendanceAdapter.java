/*
 * Lists attendance records in a ListView, inflating a fresh row for each record with the person's
 * photo, name and a reformatted date and time. Photos load with Glide from the uploaded-files URL,
 * the start-end point path and the record's photo path. A placeholder is shown instead when the
 * path is null.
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

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFBhavnagar.ApiConfig;
import com.example.sm4.rpf_new.RPFBhavnagar.model.AttendanceItem;

import java.util.List;

import railway.rpf.R;

public class PlatformAttendanceAdapter extends BaseAdapter {
    List<AttendanceItem> attendances;
    ApiConfig config = new ApiConfig();
    private final Activity activity;

    public PlatformAttendanceAdapter(Activity activity, List<AttendanceItem> attendances) {
        LayoutInflater.from(activity);
        this.activity = activity;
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
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.rpf_bhavnagar_platform_attendance, null);

        TextView txtName =  view.findViewById(R.id.txtName);
        TextView txtDateTime =  view.findViewById(R.id.txtDateTime);
        ImageView imgPhoto =  view.findViewById(R.id.imgPhoto);

        if(attendances.get(position).getPhotoPath() == null) {
            Glide.with(activity).load(R.drawable.no_image_avalaible).into(imgPhoto);
        } else {
            Glide.with(activity).load(config.uploadedFilesUrl+config.startEndPointPath+""+attendances.get(position).getPhotoPath()).into(imgPhoto);
        }

        // A null name or date time leaves the field empty.
        if (attendances.get(position).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(attendances.get(position).getName());
        }

        if (attendances.get(position).getDateTime() == null) {
            txtDateTime.setText("");
        } else {
            // Expects yyyy-MM-ddTHH:mm:ss. The date part is reversed to dd-MM-yyyy and the time is
            // cut to hours and minutes, so 08:30:15 after T becomes 08:30 and the row reads
            // dd-MM-yyyy / 08:30.
            String[] date = attendances.get(position).getDateTime().split("T");
            String[] inputDate = date[0].split("-");

            // A date part with fewer than three dash-separated pieces throws
            // ArrayIndexOutOfBoundsException here.
            String outputDate = inputDate[2] + "-" + inputDate[1] + "-" + inputDate[0];

            // date[1] needs a T in the value and inputTime[1] a colon in the time, or
            // ArrayIndexOutOfBoundsException is thrown.
            String[] inputTime = date[1].split(":");

            String outputTime = inputTime[0] + ":" + inputTime[1];

            txtDateTime.setText(outputDate + " / " + outputTime);
        }

        return view;
    }
}
