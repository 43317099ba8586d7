/*
 * Lists attendance records, each row showing the person's name, a photo and a reformatted date and
 * time. The photo URL is uploadBaseUrl plus startEndPointPatrollingPath plus the record's photo
 * name. Rows are inflated fresh on every call, and null fields become a placeholder image or empty
 * text.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFVadodara.ServerConfig;
import com.example.sm4.rpf_new.RPFVadodara.model.PlatformAttendance;

import java.util.List;

import railway.rpf.R;

public class PlatformAttendanceAdapter extends BaseAdapter {

    private final Activity activity;
    ServerConfig config = new ServerConfig();
    List<PlatformAttendance> attendances;


    public PlatformAttendanceAdapter(Activity activity, List<PlatformAttendance> attendances) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is replaced by a new row each time, so a row never shows an earlier record's
        // photo or text.
        convertView = inflater.inflate(R.layout.rpf_vadodara_platform_attendance, null);

        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);


        ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);

        // A null photo name loads the no-image drawable instead of a URL.
        if (attendances.get(position).getPhoto() == null) {
            Glide.with(activity).load(R.drawable.no_image_avalaible).into(imgPhoto);
        } else {
            Glide.with(activity).load(config.uploadBaseUrl + config.startEndPointPatrollingPath + attendances.get(position).getPhoto())
                    .into(imgPhoto);
        }

        if (attendances.get(position).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(attendances.get(position).getName());
        }

        if (attendances.get(position).getDateTime() == null) {
            txtDateTime.setText("");
        } else {
            // Turns "YYYY-MM-DDThh:mm:ss" into "DD-MM-YYYY / hh:mm"; for example, the time
            // "14:05:09" becomes "14:05". The value needs a 'T', at least two dashes in the date
            // part and one colon in the time part, or the array indexing below throws.
            String date = attendances.get(position).getDateTime().split("T")[0];
            String[] dates = date.split("-");
            String cdate = dates[2] + "-" + dates[1] + "-" + dates[0];
            String time = attendances.get(position).getDateTime().split("T")[1];
            String[] times = time.split(":");
            String ctime = times[0] + ":" + times[1];

            txtDateTime.setText(cdate + " / " + ctime);
        }


        return convertView;
    }
}
