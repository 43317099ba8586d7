/*
 * Builds ListView rows of attendance entries, each with a photo, a name and a reformatted date and
 * time. getView inflates a new row per position and reads the entry at that position. A null photo
 * shows a local placeholder; otherwise Glide loads it from the upload base plus the
 * start-end-point folder. A null name or date time is shown as blank text.
 */
package com.example.sm4.rpf_new.RPFMumOLD.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFMumOLD.ServerUrls;
import com.example.sm4.rpf_new.RPFMumOLD.model.AttendanceItem;

import java.util.List;

import railway.rpf.R;

public class PlatformAttendanceAdapter extends BaseAdapter {
    ServerUrls config = new ServerUrls();
    /**
     * Used both to reach the layout inflater and as the Glide context.
     */
    private final Activity activity;

    List<AttendanceItem> attendances;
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
    public Object getItem(int i) {
        return attendances.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.rpf_mum_platform_attendance, null);
        TextView txtName;
        TextView txtDateTime;
        ImageView imgPhoto;


        txtName = (TextView) view.findViewById(R.id.txtName);
        txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
        imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);

        if(attendances.get(i).getPhoto()==null)
        {
            Glide.with(activity)
                    .load(R.drawable.no_image_avalaible)
                    .into(imgPhoto);
        }else {
            Glide.with(activity)
                    .load(config.uploadedFilesUrl+config.startEndPointFolder+attendances.get(i).getPhoto())
                    .into(imgPhoto);
        }


        if (attendances.get(i).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(attendances.get(i).getName());
        }

        if (attendances.get(i).getDateTime() == null) {
            txtDateTime.setText("");
        } else {
            // The date time is split at "T". The date part is reordered from year-month-day to
            // day-month-year, and the time is cut to hours and minutes. Example:
            // "YYYY-MM-DDThh:mm:ss" becomes "DD-MM-YYYY / hh:mm". A value missing the "T", a "-"
            // part or a ":" throws when the missing index is read.
            String[] dt = attendances.get(i).getDateTime().split("T");
            String date = dt[0];

            String[] d = date.split("-");
            String date2 = d[2] + "-" + d[1] + "-" + d[0];

            String time = dt[1];
            String[] t = time.split(":");
            String time2 = t[0] + ":" + t[1];


            txtDateTime.setText(date2 + " / " + time2);
        }
        return view;
    }
}
