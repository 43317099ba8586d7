/*
 * Shows notice board entries as list rows. Each call inflates a fresh card, sets the title, and by
 * type reveals a PDF icon, an image or a text description. Media URLs are the upload URL, then the
 * notification path, then the media file name. Tapping the PDF icon opens that URL through an
 * ACTION_VIEW intent. Tapping the photo starts RPF_Rajkot_View_Big_Image with the URL passed as
 * the "Image" extra.
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFRajkot.RPF_Rajkot_View_Big_Image;
import com.example.sm4.rpf_new.RPFRajkot.ServiceUrls;
import com.example.sm4.rpf_new.RPFRajkot.model.Notification2;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {
    ServiceUrls config = new ServiceUrls();
    Context context;
    List<Notification2> notices;
    private LayoutInflater inflater;

    public NoticeBoardAdapter(Context context, List<Notification2> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int pos) {
        return notices.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // A new card is inflated on each call. The PDF icon, image block and description become
        // visible only for their own type; all other views keep the layout's default visibility.
        vi = inflater.inflate(R.layout.rpf_rajkot_card_e_notice_board_list, null);
        String imagePath = config.webServiceUrl;

        TextView txtTitle = vi.findViewById(R.id.txtTitle);
        ImageView imgPDF = vi.findViewById(R.id.imgPDF);
        ImageView imgPhoto = vi.findViewById(R.id.imgPhoto);
        TextView txtDesc = vi.findViewById(R.id.txtDesc);
        RelativeLayout rlImage = vi.findViewById(R.id.rlImage);

        final Notification2 notice = notices.get(pos);

        // String.valueOf turns a null title into "null". A null title and the literal text "null"
        // both end up as an empty title.
        if (String.valueOf(notice.getTitle()).equals("null")) {
            txtTitle.setText("");
        } else {
            txtTitle.setText(String.valueOf(notice.getTitle()));
        }

        // Every type comparison is null-safe: String.valueOf here, and the constant-first equals
        // in the later branches. A type matching none of the three shows only the title.
        if (String.valueOf(notice.getType()).equals("PDF")) {
            imgPDF.setVisibility(View.VISIBLE);
        } else if ("Image".equals(notice.getType())) {
            rlImage.setVisibility(View.VISIBLE);
            (String.valueOf(notice.getMediaFile()).toString().equals("null")
                    ? Glide.with(context).load(Integer.valueOf(R.drawable.no_image_avalaible))
                    : Glide.with(context).load(config.uploadUrl + config.notificationPath + notice.getMediaFile()))
                    .into(imgPhoto);
        } else if ("Text".equals(notice.getType())) {
            txtDesc.setVisibility(View.VISIBLE);
            if (String.valueOf(notice.getMessage()).equals("null")) {
                txtDesc.setText("");
            } else {
                txtDesc.setText(String.valueOf(notice.getMessage()));
            }
        }


        // Both listeners are attached on every row, whatever its type. The URL is built at tap
        // time from the notice captured for this row.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = config.uploadUrl + config.notificationPath + notice.getMediaFile();
                // Which app opens the parsed URI is left to the system. startActivity throws
                // ActivityNotFoundException if no app handles it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                context.startActivity(i);
            }
        });

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bigImage = new Intent(context, RPF_Rajkot_View_Big_Image.class);
                bigImage.putExtra("Image", config.uploadUrl + config.notificationPath + notice.getMediaFile());
                context.startActivity(bigImage);
            }
        });

        return vi;
    }
}
