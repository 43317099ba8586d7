/*
 * Renders attendance records as list rows, each showing a photo, a name and a reformatted
 * timestamp. The list passed in is held by reference, so getCount and getView read its current
 * contents, and each getView call inflates a new row and fills it from the record at that
 * position. Photos load through Glide from the uploadedFilesUrl plus startEndPointFolder of
 * ApiEndpoints followed by the record's image name, with a bundled placeholder when the image name
 * is null.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFAhmedabad.model.AttendanceRecord;

import java.util.List;

import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {


    /**
     * Held by reference rather than copied, so changes the caller makes to this list appear the
     * next time the rows are drawn.
     */
    List<AttendanceRecord> records;
    com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints config = new com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints();
    private final Activity activity;

    public AttendanceAdapter(Activity activity, List<AttendanceRecord> records) {
        LayoutInflater.from(activity);
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so no view state
        // carries over from one position to another.
        convertView = mInflater.inflate(R.layout.rpf_ahmedabad_platform_attendance, null);

        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);

        if (records.get(position).getImage() == null) {

            Glide.with(activity).load(R.drawable.no_image_avalaible).into(imgPhoto);

        } else {
            Glide.with(activity).load(config.uploadedFilesUrl + config.startEndPointFolder + records.get(position).getImage()).into(imgPhoto);
        }

        if (records.get(position).getName() == null) {

            txtName.setText("");
        } else {
            txtName.setText(records.get(position).getName());
        }

        if(records.get(position).getDateTime() == null) {
            txtDateTime.setText("");
        }
        else {
            // Expects a value with a T between date and time, so yyyy-MM-ddTHH:mm:ss becomes
            // dd-MM-yyyy / HH:mm, dropping the seconds and anything after them. A value without a
            // T, a date with fewer than two dashes or a time without a colon throws
            // ArrayIndexOutOfBoundsException here.
            String newDate = "";
            String mDate = records.get(position).getDateTime();
            String[] separated = mDate.split("T");
            String ReformatDate = separated[0];
            String ReformatTime = separated[1];

            String[] expandedDate = ReformatDate.split("-");
            String ExpandYear = expandedDate[0];
            String ExpandMonth = expandedDate[1];
            String ExpendDay = expandedDate[2];

            String DateFormat = ExpendDay+"-"+ExpandMonth+"-"+ExpandYear;

            String[] expandedTime = ReformatTime.split(":");
            String ExpandHour = expandedTime[0];
            String ExpandMinute = expandedTime[1];

            String TimeFormat = ExpandHour+":"+ExpandMinute;

            newDate = DateFormat+" / "+TimeFormat;

            txtDateTime.setText(newDate);
        }



        return convertView;
    }
}
