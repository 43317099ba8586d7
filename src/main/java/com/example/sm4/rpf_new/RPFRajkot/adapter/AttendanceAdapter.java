/*
 * Feeds a list view with attendance rows, each holding a name, a photo and a reformatted date and
 * time. Each getView call inflates a fresh row and loads the photo through Glide. The photo URL is
 * the upload URL, then the start/end path, then the item's photo name; a null name loads a
 * placeholder drawable instead. The list passed to the constructor is held by reference and read
 * again on every call.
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

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFRajkot.ServiceUrls;
import com.example.sm4.rpf_new.RPFRajkot.model.AttendanceItem;

import java.util.List;

import railway.rpf.R;

public class AttendanceAdapter extends BaseAdapter {

    /**
     * Supplies the uploadUrl and startEndPointPath prefixes that are joined in front of each photo
     * name.
     */
    ServiceUrls config = new ServiceUrls();

    List<AttendanceItem> attendances;
    private final Activity activity;

    /**
     * The activity serves both as the Glide scope and as the source of the inflater service used
     * in getView.
     */
    public AttendanceAdapter(Activity activity, List<AttendanceItem> attendances) {
        LayoutInflater.from(activity);
        this.activity = activity;
        this.attendances = attendances;
    }

    @Override
    public int getCount() {
        return attendances.size();
    }

    @Override
    public Object getItem(int pos) {
        return attendances.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is overwritten, so no row is reused and every call inflates a new
        // one.
        vi = inflater.inflate(R.layout.rpf_rajkot_platform_attendance, null);

        TextView txtName = vi.findViewById(R.id.txtName);
        TextView txtDateTime = vi.findViewById(R.id.txtDateTime);
        ImageView imgPhoto = vi.findViewById(R.id.imgPhoto);

        (attendances.get(pos).getPhotoUrl() == null
                ? Glide.with(activity).load(Integer.valueOf(R.drawable.no_image_avalaible))
                : Glide.with(activity).load(config.uploadUrl + config.startEndPointPath + attendances.get(pos).getPhotoUrl()))
                .into(imgPhoto);

        if (attendances.get(pos).getName() == null) {
            txtName.setText("");
        } else {
            txtName.setText(attendances.get(pos).getName());
        }
        if (attendances.get(pos).getDateTime() == null) {
            txtDateTime.setText("");
        } else {
            // "yyyy-MM-ddTHH:mm..." shown as "dd-MM-yyyy / HH:mm"
            String str = attendances.get(pos).getDateTime();
            // The value must contain a T. Without one, split gives a single element and index 1
            // throws ArrayIndexOutOfBoundsException.
            String date = str.split("T")[0];
            String time = str.split("T")[1];
            // The three dash-separated date fields are reversed, turning year-month-day into
            // day-month-year. Only hours and minutes are kept from the time part, so seconds and
            // any fraction are dropped.
            String new_month = date.split("-")[2] + "-" + date.split("-")[1] + "-" + date.split("-")[0];
            String new_time = time.split(":")[0] + ":" + time.split(":")[1];
            txtDateTime.setText(new_month + " / " + new_time);
        }

        return vi;
    }
}
