/*
 * Binds a list of TrainAttendance records to list rows that show a photo, a name and a reformatted
 * date and time. Each getView call inflates a new row and loads the photo through Glide, either
 * from a bundled placeholder or from a URL built from ServerUrls fields plus the record's photo
 * name. Either text view is left empty when its source value is null.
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
import com.example.sm4.rpf_new.RPFMumOLD.model.TrainAttendance;

import java.util.List;

import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getView read it on every call, so it must be
     * non-null and changes to it show on the next redraw.
     */
    List<TrainAttendance> attendance;

    private final Activity activity;
    ServerUrls imageConfig = new ServerUrls();



    public AttendanceAdapter(Activity activity, List<TrainAttendance> attendance) {
        // The returned inflater is discarded; getView fetches its own from the system service.
        LayoutInflater.from(activity);
        this.activity = activity;
        this.attendance = attendance;
    }

    @Override
    public int getCount() {
        return attendance.size();
    }

    @Override
    public Object getItem(int i) {
        return attendance.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is overwritten, so a new row layout is inflated for every position shown.
        v = inflater.inflate(R.layout.rpf_mum_platform_attendance, null);

        TextView name = (TextView) v.findViewById(R.id.txtName);
        TextView time = (TextView) v.findViewById(R.id.txtDateTime);
        ImageView img = (ImageView) v.findViewById(R.id.imgPhoto);

        if(attendance.get(i).getPhoto()==null) {
              Glide.with(activity).load(R.drawable.no_image_avalaible).into(img);
        } else {
              // The URL is plain concatenation of the two ServerUrls fields and the photo name,
              // with no separator added here.
              Glide.with(activity).load(imageConfig.uploadedFilesUrl + imageConfig.patrollingReportFolder+attendance.get(i).getPhoto()).into(img);
        }

        if (attendance.get(i).getName()==null) {
            name.setText("");
        }
        else {
            name.setText(attendance.get(i).getName());
        }

        if (attendance.get(i).getDateTime()==null) {
            time.setText("");
        }
        else {
            String dateTime = attendance.get(i).getDateTime();
            // Expects text like yyyy-MM-ddTHH:mm:ss, which becomes dd-MM-yyyy / HH:mm; text
            // without a T, or a date part with fewer than two dashes, makes the index lookups
            // below throw ArrayIndexOutOfBoundsException.
            String d[] = dateTime.split("T");
            String onlyDate = d[0];
            String onlyTime = d[1];

            String[] spliDate = onlyDate.split("-");
            String date = spliDate[2] + "-" + spliDate[1] + "-" + spliDate[0];

            String[] spliTime = onlyTime.split(":");
            String time1 = spliTime[0] + ":" + spliTime[1];

            dateTime = date + " / " + time1;
            time.setText(dateTime);
        }

        return v;

    }
}
