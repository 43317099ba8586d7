/*
 * Shows notice-board entries as cards whose content depends on the notice type. "PDF" shows a PDF
 * icon that opens the file URL in another app. "Image" shows a photo that opens
 * RPF_Ratlam_View_Big_Image with the photo URL. "Text" shows the description. Media URLs are
 * uploadsUrl plus notificationFolder plus the entry's media file name. Null fields are detected
 * through String.valueOf, so they show as empty text or the placeholder image.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.sm4.rpf_new.RPFRatlam.RPF_Ratlam_View_Big_Image;
import com.example.sm4.rpf_new.RPFRatlam.ServiceUrls;
import com.example.sm4.rpf_new.RPFRatlam.model.Notification2;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {

    List<Notification2> items;
    Context context;

    private LayoutInflater inflater;

    ServiceUrls serverConfig = new ServiceUrls();
    public NoticeBoardAdapter(Context context, List<Notification2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //First we need to inflate our custom to make it visible
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh card is inflated on every call. The PDF icon, image container and description
        // show only when the type branches below make them visible, unless the layout shows them
        // by default.
        convertView = inflater.inflate(R.layout.rpf_ratlam_card_e_notice_board_list, null);

        String baseurl=serverConfig.serviceBaseUrl;

        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        ImageView imgPDF = convertView.findViewById(R.id.imgPDF);
        ImageView imgPhoto = convertView.findViewById(R.id.imgPhoto);
        TextView txtDesc = convertView.findViewById(R.id.txtDesc);
        RelativeLayout rlImage = convertView.findViewById(R.id.rlImage);

        final Notification2 notification = items.get(position);

        // String.valueOf turns a null title into "null", so this check blanks both a missing title
        // and a title stored as the text "null".
        if(String.valueOf(notification.getTitle()).equals("null")){
            txtTitle.setText("");
        }
        else{
            txtTitle.setText(String.valueOf(notification.getTitle()));
        }

        // Types are matched case-sensitively. A type matching none of "PDF", "Image" or "Text"
        // leaves only the title filled in.
        if(String.valueOf(notification.getType()).equals("PDF")){
            imgPDF.setVisibility(View.VISIBLE);
        }
        else if("Image".equals(notification.getType())){
            rlImage.setVisibility(View.VISIBLE);

            // A null media file name gives the placeholder drawable. Otherwise the image is loaded
            // from the notification folder.
            RequestBuilder<Drawable> mediaImage =  String.valueOf(notification.getMediaFile()).toString().equals("null")? Glide.with(context).load(R.drawable.no_image_avalaible): Glide.with(context).load(serverConfig.uploadsUrl+serverConfig.notificationFolder + notification.getMediaFile());;
            mediaImage.into(imgPhoto);
        }
        else if("Text".equals(notification.getType())){
            txtDesc.setVisibility(View.VISIBLE);
            if(String.valueOf(notification.getMessage()).equals("null")){
                txtDesc.setText("");
            }
            else{
                txtDesc.setText(String.valueOf(notification.getMessage()));
            }

        }

        // Both click listeners are attached to every card, but each view can only be tapped when
        // its type branch has made it visible.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mediaFile = serverConfig.uploadsUrl + serverConfig.notificationFolder + notification.getMediaFile();
                // ACTION_VIEW with an http URL lets any installed app that handles the URL, such
                // as a browser or a PDF viewer, open the file.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaFile));
                context.startActivity(intent);
            }
        });

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,RPF_Ratlam_View_Big_Image.class);
                // The full image URL is passed under the extra key "Image", which the big-image
                // screen reads.
                i.putExtra("Image",serverConfig.uploadsUrl + serverConfig.notificationFolder + notification.getMediaFile());
                context.startActivity(i);
            }
        });

        return convertView;
    }

}
