/*
 * Turns a list of attendance records into list rows, each showing a photo, a name and a
 * reformatted timestamp. getView builds a fresh row from the layout on every call and fills it
 * from the record at that position. A record with no photo gets a local placeholder drawable, and
 * a missing name or timestamp becomes empty text. Photo URLs are ServerConfig's upload base plus
 * its patrolling path plus the record's photo value.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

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

import com.example.sm4.rpf_new.RPFBilaspur.ServerConfig;
import com.example.sm4.rpf_new.RPFBilaspur.models.AttendanceRecord;
import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {
    private final Activity activity;
    List<AttendanceRecord> records;
    /**
     * Supplies the upload base URL and the path prefix that getView puts in front of each photo
     * file name.
     */
    ServerConfig config = new ServerConfig();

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
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on every call, ignoring any recycled view passed in, and passes null
        // as the parent, so the row starts with no values left over from an earlier record.
        view = inflater.inflate(R.layout.rpf_bilaspur_platform_attendance, null);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtDateTime = view.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = view.findViewById(R.id.imgPhoto);
        String img;
        if(records.get(position).getPhoto()==null){
            Glide.with(activity).load(R.drawable.no_image_avalaible).into(imgPhoto);
        }
        else{
            img = config.uploadUrl+config.startEndPatrollingPath + records.get(position).getPhoto();
            Glide.with(activity).load(img).into(imgPhoto);
        }
        if(records.get(position).getName()==null)
            txtName.setText("");
        else
            txtName.setText(records.get(position).getName());
        if(records.get(position).getDateTime()==null)
            txtDateTime.setText("");
        else{
            // yyyy-MM-ddTHH:mm:ss -> dd-MM-yyyy / HH:mm
            String dateTime = records.get(position).getDateTime().split("T")[0];
            // The stamp must contain a "T", and its date part must hold three dash-separated
            // fields; otherwise split("T")[1] or date[2] throws ArrayIndexOutOfBoundsException.
            String[] date = dateTime.split("-");
            dateTime = date[2] + "-" + date[1] + "-" + date[0];
            String time = records.get(position).getDateTime().split("T")[1];
            String[] tm = time.split(":");
            // Only hours and minutes are kept, so seconds and anything after them are dropped.
            time = tm[0] + ":" + tm[1];
            txtDateTime.setText(dateTime + " / " + time);
        }
        return view;
    }
}
