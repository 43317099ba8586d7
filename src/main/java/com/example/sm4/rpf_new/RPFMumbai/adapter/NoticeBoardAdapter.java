/*
 * Builds notice board cards showing a title, a timestamp, and either a PDF icon, an image or a
 * text body depending on the notice type. Each getView inflates a new card, blanks null fields and
 * makes the view for the matching type visible. Click listeners open the PDF URL with an
 * ACTION_VIEW intent, or pass the image URL to the big-image viewer activity. Media URLs are the
 * upload URL plus the notification folder plus the notice's media file.
 */
package com.example.sm4.rpf_new.RPFMumbai.adapter;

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
import com.example.sm4.rpf_new.RPFMumbai.AppUrls;
import com.example.sm4.rpf_new.RPFMumbai.RPF_Mumbai_View_Big_Image;
import com.example.sm4.rpf_new.RPFMumbai.model.NotificationModel;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {

    Context context;
    List<NotificationModel> items;
    private LayoutInflater inflater;
    AppUrls config = new AppUrls();

    public NoticeBoardAdapter(Context context, List<NotificationModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new card is inflated every time, so visibility changes made for one notice never leak
        // into another.
        view = inflater.inflate(R.layout.rpf_mumbai_card_e_notice_board_list, null);
        String url = config.serviceUrl;

        final TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        final ImageView imgPDF = (ImageView) view.findViewById(R.id.imgPDF);
        final ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        final TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        TextView txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
        RelativeLayout rlImage = view.findViewById(R.id.rlImage);

        final NotificationModel model = items.get(i);

        // String.valueOf turns null into "null", so both a null title and the literal text "null"
        // show as empty.
        if (String.valueOf(model.getTitle()).equals("null")) {
            txtTitle.setText("");
        } else {
            txtTitle.setText(String.valueOf(model.getTitle()));
        }

        if (String.valueOf(model.getEntryDate()).equals("null")) {
            txtDateTime.setText("");
        } else {
            // Example: "yyyy-MM-ddTHH:mm:ss" is shown as "dd-MM-yyyy | HH:mm". A value without "T"
            // makes dateArr[1] throw.
            String[] dateArr = model.getEntryDate().split("T");
            String[] yyyymmdd = dateArr[0].split("-");
            String[] hhmmss = dateArr[1].split(":");
            String date = yyyymmdd[2] + "-" + yyyymmdd[1] + "-" + yyyymmdd[0];
            String time = hhmmss[0] + ":" + hhmmss[1];
            txtDateTime.setText(date + " | " + time);
        }

        // Every check is null-safe. The later branches compare against the literal, so a null type
        // matches no branch.
        if (String.valueOf(model.getType()).equals("PDF")) {

            imgPDF.setVisibility(View.VISIBLE);
        } else if ("Image".equals(model.getType())) {
            // Image notices show the image container. A missing media file gives the placeholder
            // drawable instead of a server image.
            rlImage.setVisibility(View.VISIBLE);

            (String.valueOf(model.getMediaFile()).toString().equals("null") ?
                    Glide.with(context).load(Integer.valueOf(R.drawable.no_image_avalaible)) :
                    Glide.with(context).load(config.uploadUrl + config.notificationFolder + model.getMediaFile())).into(imgPhoto);

        } else if ("Text".equals(model.getType())) {
            // The description is shown only for text notices, with a null message displayed as
            // empty.
            txtDesc.setVisibility(View.VISIBLE);

            if (String.valueOf(model.getMessage()).equals("null")) {
                txtDesc.setText("");
            } else {
                txtDesc.setText(String.valueOf(model.getMessage()));
            }
        }

        // Both listeners are attached whatever the type. Which one a user can reach depends on
        // which view the branch above made visible.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = config.uploadUrl + config.notificationFolder + model.getMediaFile();
                // ACTION_VIEW hands the URL to whatever app handles it. If none does,
                // startActivity throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        });

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent viewImage = new Intent(context, RPF_Mumbai_View_Big_Image.class);
                // The viewer activity receives the full URL under the "Image" extra, not just the
                // file name.
                viewImage.putExtra("Image", config.uploadUrl + config.notificationFolder + model.getMediaFile());
                context.startActivity(viewImage);
            }
        });

        return view;
    }
}
