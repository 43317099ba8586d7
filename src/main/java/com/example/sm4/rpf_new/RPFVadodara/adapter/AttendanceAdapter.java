/*
 * Binds attendance records to list rows that show a photo, a name and a reformatted timestamp. The
 * list view takes the row count from getCount and calls getView for each position. getView reads
 * that record, fills a freshly inflated row, and has Glide load the photo from a URL built from
 * ServerConfig.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import com.example.sm4.rpf_new.RPFVadodara.ServerConfig;
import com.example.sm4.rpf_new.RPFVadodara.model.AttendanceRecord;
import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {
    /**
     * Supplies the base URL and path prefix that getView joins with each photo name.
     */
    ServerConfig config = new ServerConfig();
    List<AttendanceRecord> attendanceRecords;
    private final Activity activity;

    public AttendanceAdapter(Activity activity, List<AttendanceRecord> list) {
        LayoutInflater.from(activity);
        this.activity = activity;
        this.attendanceRecords = list;
    }

    @Override
    public int getCount() {
        return attendanceRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return attendanceRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View storyView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rpf_vadodara_platform_attendance,null);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtDateTime = view.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = view.findViewById(R.id.imgPhoto);

        // A null photo name loads the bundled placeholder drawable. Otherwise the URL is
        // uploadBaseUrl, then patrollingReportPath, then the photo name, joined with nothing
        // between them.
        RequestBuilder<Drawable> img = attendanceRecords.get(position).getPhoto() == null ? Glide.with(activity).load(Integer.valueOf(R.drawable.no_image_avalaible)) : Glide.with(activity).load(config.uploadBaseUrl+config.patrollingReportPath+ attendanceRecords.get(position).getPhoto());
        img.into(imgPhoto);

        // A null name shows as a blank field instead of failing, and a null timestamp below is
        // handled the same way.
        if(attendanceRecords.get(position).getName() == null)
            txtName.setText("");
        else
            txtName.setText(attendanceRecords.get(position).getName());



        if(attendanceRecords.get(position).getDateTime() == null)
            txtDateTime.setText("");
        else {
            // Expects a value shaped yyyy-MM-ddTHH:mm:ss. The date half becomes dd-MM-yyyy and the
            // time keeps only hours and minutes, giving dd-MM-yyyy / HH:mm. A value with no T, or
            // with fewer date or time pieces, throws on the array indexing.
            String[] parts = attendanceRecords.get(position).getDateTime().split("T");

            String[] datParts = parts[0].split("-");
            String date = datParts[2] + "-" + datParts[1] + "-" + datParts[0];

            String[] timeInParts = parts[1].split(":");
            String time = timeInParts[0] + ":" + timeInParts[1];
            txtDateTime.setText(date + " / " + time);
        }

        return view;
    }
}
