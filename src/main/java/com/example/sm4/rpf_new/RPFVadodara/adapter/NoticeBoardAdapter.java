/*
 * Lists notices, one card per notice, inflated fresh for each row. Each card shows the title and
 * then, depending on the notice type, a PDF icon, an image or a text body. Image and PDF files are
 * found at uploadBaseUrl plus notificationPath plus the notice's media file. Tapping the PDF icon
 * hands that URL to whatever app handles ACTION_VIEW for it, and tapping the image opens
 * RPF_Vadodara_View_Big_Image with the URL in the "Image" extra.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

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
import com.example.sm4.rpf_new.RPFVadodara.RPF_Vadodara_View_Big_Image;
import com.example.sm4.rpf_new.RPFVadodara.ServerConfig;
import com.example.sm4.rpf_new.RPFVadodara.model.PushNotification;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {

    Context context;
    List<PushNotification> notices;
    /**
     * Source of the upload base URL and notification path used for every media URL here.
     */
    ServerConfig config = new ServerConfig();
    private LayoutInflater inflater;

    public NoticeBoardAdapter(Context rpfVadodaraActivityBeatAttendance, List<PushNotification> notices) {
        this.context = rpfVadodaraActivityBeatAttendance;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new card is inflated on every call and convertView is not reused, so no visibility set
        // for an earlier notice remains on this card.
        convertView = inflater.inflate(R.layout.rpf_vadodara_card_e_notice_board_list, null);
        String baseUrl = config.serviceUrl;
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        ImageView imgPDF = (ImageView) convertView.findViewById(R.id.imgPDF);
        ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
        RelativeLayout rlImage = convertView.findViewById(R.id.rlImage);



        final PushNotification notice = notices.get(position);
        // String.valueOf turns a null title into "null", so both a missing title and the literal
        // text "null" show as empty.
        if (String.valueOf(notice.getTitle()).equals("null")) {
            txtTitle.setText("");
        } else {
            txtTitle.setText(String.valueOf(notice.getTitle()));
        }


        // A null type matches none of the branches; the later ones call equals on the literal.
        if (String.valueOf(notice.getType()).equals("PDF")) {
            imgPDF.setVisibility(View.VISIBLE);
        } else if ("Image".equals(notice.getType())) {
            rlImage.setVisibility(View.VISIBLE);
            // A missing media file shows the no-image placeholder instead of a URL built from
            // "null".
            if (String.valueOf(notice.getMediaFile()).toString().equals("null")) {
                Glide.with(context).load(R.drawable.no_image_avalaible).into(imgPhoto);
            } else {
                Glide.with(context)
                        .load(config.uploadBaseUrl + config.notificationPath
                                + notice.getMediaFile()).into(imgPhoto);
            }
        } else if ("Text".equals(notice.getType())) {
            txtDesc.setVisibility(View.VISIBLE);
            // The message body follows the same null rule as the title.
            if (String.valueOf(notice.getMessage()).equals("null")) {
                txtDesc.setText("");
            } else {
                txtDesc.setText(String.valueOf(notice.getMessage()));
            }
        }

        // Both click listeners are attached to every card, whatever its type.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String baseURL;

                baseURL = config.uploadBaseUrl + config.notificationPath
                        + notice.getMediaFile();

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseURL));
                context.startActivity(browserIntent);
            }
        });
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, RPF_Vadodara_View_Big_Image.class);
                // The opened screen receives the full URL, not the bare file name.
                i.putExtra("Image", config.uploadBaseUrl + config.notificationPath + notice.getMediaFile());
                context.startActivity(i);
            }
        });

        return convertView;
    }
}
