/*
 * Binds a list of AttendanceRecord objects to rows built from the attendance layout. Each getView
 * call inflates a new row, has Glide load the record's photo from the server's uploads folder (or
 * a placeholder when there is no path), and fills in the name and a reformatted date and time. The
 * adapter reads the caller's list directly rather than a copy, so the count and rows follow
 * whatever is in that list when the view redraws.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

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
import com.example.sm4.rpf_new.RPFRatlam.ServiceUrls;
import com.example.sm4.rpf_new.RPFRatlam.model.AttendanceRecord;

public class AttendanceAdapter2 extends BaseAdapter {

    private final Activity activity;
 /**
  * Holds the caller's list by reference; getCount, getItem and getView all index into it with the
  * same position.
  */
 List<AttendanceRecord> attendances;
    /**
     * Supplies the base uploads URL and the patrolling report folder that prefix each photo path.
     */
    ServiceUrls imageConfig = new ServiceUrls();

    public AttendanceAdapter2(Activity activity, List<AttendanceRecord> attendances) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, so nothing from an earlier row carries over.
        View gridView = inflater.inflate(R.layout.rpf_ratlam_platform_attendance, null);


        TextView txtName = (TextView) gridView.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView) gridView.findViewById(R.id.txtDateTime);
        // The photo path is appended as uploadsUrl + patrollingReportFolder + path; a null path
        // loads the bundled no-image drawable instead.
        ImageView imgPhoto = (ImageView) gridView.findViewById(R.id.imgPhoto);

( attendances.get(position).getPhotoPath() == null? Glide.with(activity)
                .load( R.drawable.no_image_avalaible)
                :Glide.with(activity)
                .load(imageConfig.uploadsUrl + imageConfig.patrollingReportFolder +
                        attendances.get(position).getPhotoPath())).into(imgPhoto);

        // A null name is shown as empty text rather than passed to setText.
        if (attendances.get(position).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(attendances.get(position).getName());
        }


        // The value is expected in the form YYYY-MM-DDThh:mm:ss and is shown as DD-MM-YYYY /
        // hh:mm, with the seconds dropped. A value without a T, with fewer than two dashes in the
        // date part or with no colon in the time part throws ArrayIndexOutOfBoundsException.
        if (attendances.get(position).getDateTime() == null) {
            txtDateTime.setText("");
        } else {
            String dateTime = attendances.get(position).getDateTime();
            String[] dateTimeParts = dateTime.split("T");
            String date = dateTimeParts[0];
            String[] dateParts = date.split("-");
            String formattedDate = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];

            String time = dateTimeParts[1];
            String[] timeParts = time.split(":");
            time = timeParts[0] + ":" + timeParts[1];
            txtDateTime.setText(formattedDate + " / " + time);
        }



        return gridView;
    }

}
