/*
 * Shows attendance records in a list, one row per record with a photo, a name and a date-time.
 * Every call to getView inflates a new row. A record without a photo gets a bundled placeholder
 * image, and a missing name or date-time leaves that text empty.
 */
package com.example.sm4.rpf_new.RPFAgra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFAgra.ApiEndpoints;
import com.example.sm4.rpf_new.RPFAgra.model.AttendanceRecord;

import java.util.List;

import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {
    ApiEndpoints config = new ApiEndpoints();
    List<AttendanceRecord> attendances;
    private final Activity activity;

    public AttendanceAdapter(Activity ctx, List<AttendanceRecord> attendances) {
        LayoutInflater.from(ctx);
        this.activity = ctx;
        this.attendances = attendances;
    }

    @Override
    public int getCount() {
        return attendances.size();
    }

    @Override
    public Object getItem(int i) {
        return attendances.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are not used, and every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Get the LayoutInflater service from the Android system
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        final View myView = inflater.inflate(R.layout.rpf_agra_platform_attendance,  null);
        TextView txtName = (TextView) myView.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView) myView.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = (ImageView) myView.findViewById(R.id.imgPhoto);

        // The photo is a file name. Its URL is uploadedFilesUrl, then startEndPointFolder, then
        // that name.
        if(attendances.get(position).getPhoto() == null) {
            Glide.with(activity).load(R.drawable.no_image_avalaible).into(imgPhoto);
        }
        else{
            Glide.with(activity).load(this.config.uploadedFilesUrl + this.config.startEndPointFolder + attendances.get(position).getPhoto()).into(imgPhoto);
        }

        if(attendances.get(position).getName() == null)
        {
            txtName.setText("");
        }
        else{
            txtName.setText(attendances.get(position).getName());
        }

        if(attendances.get(position).getDateTime() == null)
        {
            txtDateTime.setText("");
        }
        else{
            // Expects a value shaped like yyyy-MM-ddTHH:mm:ss. The date part is reordered to
            // dd-MM-yyyy and the seconds are dropped, giving dd-MM-yyyy / HH:mm. A value without a
            // T, or with fewer than three date parts or two time parts, throws
            // ArrayIndexOutOfBoundsException.
            String arr[] = attendances.get(position).getDateTime().split("T");
            String arr_date[] = arr[0].split("-");
            String date = arr_date[2] + "-" + arr_date[1] + "-" + arr_date[0];
            String arr_time[] = arr[1].split(":");
            String time = arr_time[0] + ":" + arr_time[1];
            txtDateTime.setText(date + " / " + time);
        }

        return myView;
    }

}
