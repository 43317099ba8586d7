/*
 * Supplies one list row per attendance record, showing a photo, a name and a reformatted
 * timestamp. The list passed in is kept by reference and read on every call, so the count and the
 * rows follow whatever that list holds at the time. Each getView call inflates a new row and fills
 * it. Photos load through Glide, either from a bundled placeholder drawable or from a URL built
 * from ServiceUrls fields plus the record's photo name.
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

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
import com.example.sm4.rpf_new.RPFRajkot.ServiceUrls;
import com.example.sm4.rpf_new.RPFRajkot.model.AttendanceRecord;
import railway.rpf.R;

public class PlatformAttendanceAdapter extends BaseAdapter {
    List<AttendanceRecord> attendances;
    private final Activity activity;
    /**
     * Its uploadUrl and patrollingReportPath fields are joined, in that order, in front of the
     * photo name to form the image URL.
     */
    ServiceUrls societyAdapter=new ServiceUrls();

    public PlatformAttendanceAdapter(Activity activity, List<AttendanceRecord> attendances) {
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
    public View getView(int position,View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is not reused, so no state carries
        // over between rows.
        View mView = mInflater.inflate(R.layout.rpf_rajkot_platform_attendance, null);

        TextView txtTitle = (TextView) mView.findViewById(R.id.txtName);

        TextView txtDateTime = (TextView) mView.findViewById(R.id.txtDateTime);

        ImageView ivImage = (ImageView) mView.findViewById(R.id.imgPhoto);

        // A null photo shows the bundled placeholder image and no network request is made.
        if (attendances.get(position).getPhoto()==null) {
            Glide.with(activity).load(Integer.valueOf(R.drawable.no_image_avalaible)).into(ivImage);
        } else {
            Glide.with(activity).load(societyAdapter.uploadUrl + societyAdapter.patrollingReportPath + attendances.get(position).getPhoto()).into(ivImage);
        }

        if (attendances.get(position).getName() == null) {
            txtTitle.setText("");
        } else {
            txtTitle.setText(attendances.get(position).getName());
        }
        if (attendances.get(position).getDateTime() == null) {
            txtDateTime.setText("");
        } else {
            // "yyyy-MM-ddTHH:mm..." is shown as "dd-MM-yyyy / HH:mm"
            String[] datetime = attendances.get(position).getDateTime().split("T");
            // The value needs a "T" and at least three dash-separated parts before it; with no
            // "T", datetime has one element and datetime[1] below throws.
            String[] date = datetime[0].split("-");
            String da = date[2] + "-" + date[1] + "-" + date[0];

            String[] timeS = datetime[1].split(":");
            // Only hours and minutes are kept, so seconds and anything after them are dropped.
            String ti = timeS[0] + ":" + timeS[1];
            txtDateTime.setText(da + " / " + ti);

        }
        return mView;
    }

}
