/*
 * Builds ListView rows for notices, showing a title plus one extra element chosen by the notice
 * type: a PDF icon, an image box, or a text description. Each getView inflates a new row and reads
 * the notice at that position. The title, file name and message are passed through String.valueOf,
 * so a null field and the text "null" both become "null" and are shown as blank. Tapping the PDF
 * icon hands the file address to whatever app can view it. Tapping the photo opens
 * RPF_MUM_View_Big_Image with the full address as an extra.
 */
package com.example.sm4.rpf_new.RPFMumOLD.adapter;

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
import com.example.sm4.rpf_new.RPFMumOLD.RPF_MUM_View_Big_Image;
import com.example.sm4.rpf_new.RPFMumOLD.ServerUrls;
import com.example.sm4.rpf_new.RPFMumOLD.model.NotificationData;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {
    ServerUrls config=new ServerUrls();
    Context context;
    List<NotificationData> notices;
    public NoticeBoardAdapter(Context context, List<NotificationData> notices) {
        this.context = context;
        this.notices = notices;
    }
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return notices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh for each position, so a visibility change made for one notice type never
        // shows up in another row.
        convertView = inflater.inflate(R.layout.rpf_mum_card_e_notice_board_list, null);
        String url = config.webServiceUrl;

        final TextView txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
        final ImageView imgPDF = (ImageView)convertView.findViewById(R.id.imgPDF);
        final ImageView imgPhoto = (ImageView)convertView.findViewById(R.id.imgPhoto);
        final TextView txtDesc = (TextView)convertView.findViewById(R.id.txtDesc);
        final RelativeLayout rlImage = (RelativeLayout)convertView.findViewById(R.id.rlImage);
        final NotificationData notice = notices.get(i);

        if(String.valueOf(notice.getTitle()).equals("null"))
        {
            txtTitle.setText("");
        }
        else {
            txtTitle.setText(String.valueOf(notice.getTitle()));
        }

        // At most one of the three extra elements is made visible. A type matching none of "PDF",
        // "Image" or "Text", including null, leaves the row with just its title; the
        // constant-first equals calls below cannot throw on a null type.
        if(String.valueOf(notice.getType()).equals("PDF"))
        {
            imgPDF.setVisibility(View.VISIBLE);
        }
        else if("Image".equals(notice.getType()))
        {
            rlImage.setVisibility(View.VISIBLE);
            if(String.valueOf(notice.getMediaFile()).toString().equals("null"))
            {
                Glide.with(context).load(R.drawable.no_image_avalaible).into(imgPhoto);
            }
            else
            {
                // The notice's media file name is appended to the upload base and the notification
                // folder to form the image address.
                Glide.with(context)
                        .load(config.uploadedFilesUrl+config.notificationFolder +notice.getMediaFile())
                        .into(imgPhoto);
            }
        }
        else if("Text".equals(notice.getType()))
        {
            txtDesc.setVisibility(View.VISIBLE);
            if(String.valueOf(notice.getMessage()).equals("null"))
            {
                txtDesc.setText("");
            }
            else {
                txtDesc.setText(String.valueOf(notice.getMessage()));
            }
        }

        // Both click listeners are attached whatever the type; each builds its address at tap time
        // from the same base, folder and media file name.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = config.uploadedFilesUrl+ config.notificationFolder +notice.getMediaFile();
                // ACTION_VIEW with a parsed address lets the system choose an app that can open
                // the file.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        });

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RPF_MUM_View_Big_Image.class);
                // The full address travels to the viewer activity under the key "Image".
                intent.putExtra("Image", config.uploadedFilesUrl + config.notificationFolder + notice.getMediaFile());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
