/*
 * Shows attendance records as list rows. Each getView call inflates a new row, loads the record's
 * photo with Glide (or a bundled placeholder image when the photo name is null), and fills the
 * name and a reformatted entry time. The adapter keeps the caller's list by reference, so getCount
 * and getView read whatever that list holds at the moment they are called.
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

import java.util.List;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFAgra.ApiEndpoints;
import com.example.sm4.rpf_new.RPFAgra.model.Attendance;
import railway.rpf.R;

public class AttendanceAdapter2 extends BaseAdapter {
    ApiEndpoints urlHelper = new ApiEndpoints();
    List<Attendance> attendances;
    private final Activity activity;

    public AttendanceAdapter2(Activity activity, List<Attendance> attendances) {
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
        // Returns 0 for every position, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the recycled convertView passed in is not reused.
        rowView = inflater.inflate(R.layout.rpf_agra_platform_attendance, null);
        TextView txtName = (TextView) rowView.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView) rowView.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = (ImageView) rowView.findViewById(R.id.imgPhoto);

        // Placeholder image when no photo was uploaded
        (attendances.get(position).getPhoto() == null
                ? Glide.with(activity).load(R.drawable.no_image_avalaible)
                : Glide.with(activity).load(urlHelper.uploadedFilesUrl + urlHelper.patrollingReportFolder + attendances.get(position).getPhoto()))
                .into(imgPhoto);

        // A null name is shown as empty text rather than passed to setText.
        if (attendances.get(position).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(attendances.get(position).getName());
        }
        if (attendances.get(position).getEntryDate() == null) {
            txtDateTime.setText("");
        } else {
            // The entry date is expected in the form yyyy-MM-ddTHH:mm:ss and is shown as
            // dd-MM-yyyy / HH:mm. The seconds are dropped. A value with no 'T', fewer than three
            // '-' parts or no ':' makes the indexing below throw ArrayIndexOutOfBoundsException.
            String entryDate = attendances.get(position).getEntryDate();
            String[] split = entryDate.split("T");
            String[] date = split[0].split("-");
            String finalDate = date[2] + "-" + date[1] + "-" + date[0];
            String[] time = split[1].split(":");
            String finalTime = time[0] + ":" + time[1];
            txtDateTime.setText(finalDate + " / " + finalTime);
        }
        return rowView;
    }
}
