/*
 * Shows attendance entries as list rows, each with a photo, a name and a reformatted date-time.
 * getView builds every row from the item at its position. It loads the photo with Glide, using a
 * placeholder drawable when no photo name is set. It rewrites the ISO-like date-time string as
 * day-month-year followed by hours:minutes.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.sm4.rpf_new.RPFRatlam.ServiceUrls;
import com.example.sm4.rpf_new.RPFRatlam.model.AttendanceItem;

import java.util.List;

import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {

    /**
     * The activity is used both to get the inflater service and as the Glide context, so images
     * load within this activity's lifecycle.
     */
    private final Activity activity;
    List<AttendanceItem> attendance;

    ServiceUrls serverConfig = new ServiceUrls();

    public AttendanceAdapter(Activity activity, List<AttendanceItem> attendance){
        LayoutInflater.from(activity);
        this.activity = activity;
        this.attendance = attendance;
    }

    @Override
    public int getCount() {
        return attendance.size();
    }

    @Override
    public Object getItem(int position) {
        return attendance.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so list code that relies on stable ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new row view is inflated on each call and the recycled view passed in is discarded, so
        // no state carries over between rows.
        view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rpf_ratlam_platform_attendance, null);

        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtDateTime = view.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = view.findViewById(R.id.imgPhoto);

        // The photo URL is uploadsUrl, then startEndPointFolder, then the stored file name, joined
        // with no separator added.
        RequestBuilder<Drawable> attendanceImage = attendance.get(position).getPhoto() == null ? Glide.with(activity).load(R.drawable.no_image_avalaible) : Glide.with(activity).load(serverConfig.uploadsUrl + serverConfig.startEndPointFolder + attendance.get(position).getPhoto());
        attendanceImage.into(imgPhoto);

        if(attendance.get(position).getName()==null){
            txtName.setText("");
        }
        else{
            txtName.setText(attendance.get(position).getName());
        }

        if(attendance.get(position).getDateTime()==null){
            txtDateTime.setText("");
        }
        else{
            String dateTime = attendance.get(position).getDateTime();

            // The value must have the form YYYY-MM-DDThh:mm[:ss...]. For example,
            // "YYYY-MM-DDThh:mm:ss" becomes "DD-MM-YYYY / hh:mm", and the seconds are dropped. A
            // value without a 'T', without three dash-separated date parts or without a colon in
            // the time part throws ArrayIndexOutOfBoundsException.
            String[] dateTime1 = dateTime.split("T");
            String date = dateTime1[0];

            String[] dateTime2 = date.split("-");
            date = dateTime2[2] + "-" + dateTime2[1] + "-" + dateTime2[0];

            String time = dateTime1[1];

            String[] dateTime3 = time.split(":");
            time = dateTime3[0] + ":" + dateTime3[1];

            txtDateTime.setText(date + " / " + time);
        }

        return view;
    }
}
