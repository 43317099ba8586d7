/*
 * Binds a list of attendance records to list rows, each showing a photo, a name and a reformatted
 * timestamp. Every getView call inflates a new row, loads the photo with Glide from the upload URL
 * plus the start/end-point folder plus the record's photo path, and falls back to a placeholder
 * drawable when the path is null. Null names and timestamps leave their text empty.
 */
package com.example.sm4.rpf_new.RPFMumbai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import com.example.sm4.rpf_new.RPFMumbai.AppUrls;
import com.example.sm4.rpf_new.RPFMumbai.model.AttendanceRecord;
import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {

    private final Activity activity;
    List<AttendanceRecord> records;

    AppUrls config=new AppUrls();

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
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view passed in is replaced, so no
        // text or image from an earlier row can carry over.
        view = inflater.inflate(R.layout.rpf_mumbai_platform_attendance, null);

        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);

        (records.get(i).getPhotoPath() == null ?
                Glide.with(activity).load(Integer.valueOf(R.drawable.no_image_avalaible)) :
                Glide.with(activity).load(config.uploadUrl + config.startEndPointFolder + records.get(i).getPhotoPath())).into(imgPhoto);


        // A null name is shown as empty text rather than passed through to setText.
        if (records.get(i).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(records.get(i).getName());
        }

        if (records.get(i).getDateTime() == null) {
            txtDateTime.setText("");
        } else {

            String dateTime = "";
            String strDate = "";
            String strTime = "";
            String str = records.get(i).getDateTime();

            // Splitting on "T" separates date from time. For example, "yyyy-MM-ddTHH:mm:ss"
            // becomes "dd-MM-yyyy / HH:mm": the date parts are reversed and the seconds are
            // dropped. A value without a "T" makes dt[1] throw ArrayIndexOutOfBoundsException.
            String[] dt = str.split("T");
            String[] date = dt[0].split("-");
            strDate = date[2] + "-" + date[1] + "-" + date[0];

            String[] time = dt[1].split(":");
            // Only hour and minute are kept; anything after the second colon is ignored.
            strTime = time[0] + ":" + time[1];

            dateTime = strDate + " / " + strTime;
            txtDateTime.setText(dateTime);
        }

        return view;
    }
}
