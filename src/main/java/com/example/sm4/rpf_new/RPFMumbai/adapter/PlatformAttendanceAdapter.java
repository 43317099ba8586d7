/*
 * Feeds a list view with one row per attendance record, showing the record's photo, name and a
 * reformatted timestamp. The list given to the constructor is kept by reference and read again on
 * every getCount and getView call, so changes to it appear only after the adapter is told its data
 * changed. Each getView call inflates a new row and ignores the recycled view passed in.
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

import railway.rpf.R;
import com.example.sm4.rpf_new.RPFMumbai.AppUrls;
import com.example.sm4.rpf_new.RPFMumbai.model.TrainAttendance;

public class PlatformAttendanceAdapter extends BaseAdapter {
    AppUrls urls = new AppUrls();
    List<TrainAttendance> attendances;
    private final Activity activity;

    public PlatformAttendanceAdapter(Activity activity, List<TrainAttendance> attendances) {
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
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout parameters declared on the row's XML root are not applied
        // against the list.
        View child = inflater.inflate(R.layout.rpf_mumbai_platform_attendance, null);

        TextView txtName = (TextView) child.findViewById(R.id.txtName);
        TextView txtDateTime = (TextView) child.findViewById(R.id.txtDateTime);
        // A record with a null photo gets the bundled placeholder drawable; otherwise Glide loads
        // the upload base URL, the patrolling report folder and the photo name joined directly,
        // with no separator added between them.
        ImageView imgPhoto = (ImageView) child.findViewById(R.id.imgPhoto);

        (attendances.get(position).getPhoto() == null
                ? Glide.with(activity).load(Integer.valueOf(R.drawable.no_image_avalaible))
                : Glide.with(activity).load(urls.uploadUrl + urls.patrollingReportFolder
                        + attendances.get(position).getPhoto()))
                .into(imgPhoto);

        // A null name or timestamp is shown as empty text rather than the word null.
        if (attendances.get(position).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(attendances.get(position).getName());
        }

        if (attendances.get(position).getDateTime() == null) {
            txtDateTime.setText("");
        } else {
            // Reformat "yyyy-MM-ddTHH:mm..." as "dd-MM-yyyy / HH:mm"
            String[] Dtime = attendances.get(position).getDateTime().split("T");
            // The timestamp must contain a "T" and a date part with two dashes, or the array
            // indexing throws; the date pieces come out as year, month and day and are joined in
            // reverse order.
            String[] Date = Dtime[0].split("-");
            String date = Date[2] + "-" + Date[1] + "-" + Date[0];
            // Only the first two colon-separated fields are kept, so a time part such as
            // 09:05:30.000 becomes 09:05.
            String[] time = Dtime[1].split(":");
            String timeFinal = time[0] + ":" + time[1];
            txtDateTime.setText(date + " / " + timeFinal);
        }
        return child;
    }
}
