/*
 * Binds a list of PlatformAttendance records to list rows, one fresh row per getView call. For
 * each row it loads the photo with Glide, fills the name and reformats the ISO-style date-time
 * into "day-month-year / hour:minute". The photo is either a bundled placeholder or a URL made by
 * joining ServerConfig's uploadUrl, its patrollingReportPath and the record's photo path. The list
 * is kept by reference, so the row count follows whatever the caller's list holds at the time it
 * is read.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFBilaspur.ServerConfig;
import com.example.sm4.rpf_new.RPFBilaspur.models.PlatformAttendance;
import railway.rpf.R;

public class PlatformAttendanceAdapter extends BaseAdapter {
    List<PlatformAttendance> attendances;
    private final Activity activity;
    ServerConfig imageUrls=new ServerConfig();


    public PlatformAttendanceAdapter(Activity activityContext, List<PlatformAttendance> attendances) {
        LayoutInflater.from(activityContext);
        this.activity=activityContext;
        this.attendances=attendances;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // convertView is replaced on every call, so a new row is inflated for each position rather
        // than a recycled one being refilled.
        convertView = inflater.inflate(R.layout.rpf_bilaspur_platform_attendance, null);

        TextView txtName=(TextView) convertView.findViewById(R.id.txtName);
        TextView txtDateTime=(TextView) convertView.findViewById(R.id.txtDateTime);
        ImageView iconview=(ImageView) convertView.findViewById(R.id.imgPhoto);

        // A null photo path shows the bundled placeholder drawable; any non-null path, even an
        // empty one, is joined onto the server URL as is.
        if(attendances.get(position).getPhotoPath()==null){
            Glide.with(activity).load(Integer.valueOf(R.drawable.no_image_avalaible)).into(iconview);
        }else{
            Glide.with(activity).load(imageUrls.uploadUrl + imageUrls.patrollingReportPath+ attendances.get(position).getPhotoPath()).into(iconview);
        }


        // A null name or date-time becomes empty text, so a recycled-looking row never shows stale
        // values.
        if(attendances.get(position).getName()==null){
            txtName.setText("");
        }else{
            txtName.setText(attendances.get(position).getName());
        }

        if(attendances.get(position).getDateTime()==null){
            txtDateTime.setText("");
        }else{
            // Example: "2021-03-05T14:30:00" splits at "T" into "2021-03-05" and "14:30:00",
            // giving date "05-03-2021" and time "14:30" (seconds dropped), shown as "05-03-2021 /
            // 14:30". A value with no "T", fewer than three date parts or no ":" throws
            // ArrayIndexOutOfBoundsException here.
            String[] dateTimeSep=attendances.get(position).getDateTime().split("T");
            String[] dateSep=dateTimeSep[0].split("-");
            String date=dateSep[2]+"-"+dateSep[1]+"-"+dateSep[0];
            String[] timeSep=dateTimeSep[1].split(":");
            String time=timeSep[0]+":"+timeSep[1];
            txtDateTime.setText(date +" / "+ time);
        }

        return convertView;
    }




}
