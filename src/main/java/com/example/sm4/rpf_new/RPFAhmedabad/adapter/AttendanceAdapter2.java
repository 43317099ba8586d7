/*
 * Binds a list of TrainAttendance records to list rows, each showing a photo, a name and a
 * reformatted timestamp. getCount and getItem read straight from the list passed to the
 * constructor, which the adapter keeps rather than copies. getView inflates a new row on every
 * call. It loads the photo with Glide, either from a URL built from ApiEndpoints fields plus the
 * record's photo name or from a placeholder drawable. It then fills the name and a day-first date
 * with an hour:minute time.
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

import java.util.List;

import railway.rpf.R;

import com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints;
import com.example.sm4.rpf_new.RPFAhmedabad.model.TrainAttendance;

public class AttendanceAdapter2 extends BaseAdapter {

    List<TrainAttendance> attendances;
    private final Activity activity;
    ApiEndpoints imageHelper = new ApiEndpoints();

    public AttendanceAdapter2(Activity activity, List<TrainAttendance> attendanceList) {
        // The inflater returned here is not kept; getView asks the activity for its own inflater
        // instead.
        LayoutInflater.from(activity);
        this.activity = activity;
        attendances = attendanceList;
    }

    @Override
    public int getCount() {
        return attendances.size();
    }

    @Override
    public Object getItem( int position) {
        return attendances.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // The passed-in view is not reused, so each call inflates a fresh row from the layout.
        rowView = inflater.inflate(R.layout.rpf_ahmedabad_platform_attendance, null);
        TextView txtName = (TextView)rowView.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView)rowView.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = (ImageView) rowView.findViewById(R.id.imgPhoto);

        if(attendances.get(i).getPhoto() == null) {
            Glide.with(activity).load(Integer.valueOf(R.drawable.no_image_avalaible)).into(imgPhoto);
        } else {
            // The URL is plain concatenation of base URL, folder and photo name with nothing
            // inserted between them, so any separators must already be part of those fields.
            Glide.with(activity)
                    .load(imageHelper.uploadedFilesUrl+imageHelper.patrollingReportFolder+attendances.get(i).getPhoto())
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
            // A value shaped YYYY-MM-DDThh:mm:ss splits on T into date and time parts, and the row
            // shows DD-MM-YYYY / hh:mm with the seconds dropped. A value with no T, or a date part
            // with fewer than two dashes, makes the array indexing throw.
            String[] separated = attendances.get(i).getDateTime().split("T");
            String[] sep2 = separated[0].split("-");
            String a = sep2[2]+"-"+sep2[1]+"-"+sep2[0];
            sep2 = separated[1].split(":");
            String t = sep2[0]+":"+sep2[1];
            txtDateTime.setText(a+" / "+t);
        }
        return rowView;
    }
}
