/*
 * Shows notice-board entries in a ListView, inflating a fresh card per row. The item's type
 * decides what the card reveals: a PDF icon, an image block or a description text. Missing values
 * show as empty text or a placeholder picture. Tapping the PDF icon hands the file URL to an app
 * that can view it, and tapping the photo opens RPF_Bhavnagar_View_Big_Image with that URL. Both
 * URLs join the uploaded-files URL, the notification path and the media file name.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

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
import com.example.sm4.rpf_new.RPFBhavnagar.ApiConfig;
import com.example.sm4.rpf_new.RPFBhavnagar.RPF_Bhavnagar_View_Big_Image;
import com.example.sm4.rpf_new.RPFBhavnagar.model.NotificationItem;

import java.util.List;

import railway.rpf.R;

public class NoticeAdapter extends BaseAdapter {
    List<NotificationItem> notices;
    Context context;
    private LayoutInflater inflater;
    ApiConfig config = new ApiConfig();
    public NoticeAdapter(Context context, List<NotificationItem> notices) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.rpf_bhavnagar_card_e_notice_board_list, null);

        String baseUrl = config.webServiceUrl;

        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        ImageView imgPDF = (ImageView) convertView.findViewById(R.id.imgPDF);
        ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
        RelativeLayout rlImage = (RelativeLayout) convertView.findViewById(R.id.rlImage);

        final NotificationItem item = notices.get(position);

        // String.valueOf turns a null title into the text "null", so this one test covers both a
        // real null and a stored literal "null"; either shows as empty.
        if (String.valueOf(item.getTitle()).equals("null")){
            txtTitle.setText("");
        }
        else{
            txtTitle.setText(String.valueOf(item.getTitle()));
        }

        // Only the element for the matching type is made visible; for any other type the card
        // shows the title, and the rest keeps the layout's own visibility.
        if (String.valueOf(item.getType()).equals("PDF")){
            imgPDF.setVisibility(View.VISIBLE);
        }
        else if (String.valueOf(item.getType()).equals("Image")){
            rlImage.setVisibility(View.VISIBLE);

            // A missing media file gets the placeholder drawable rather than a URL ending in
            // "null".
            if (String.valueOf(item.getMediaFile()).toString().equals("null")){
                Glide.with(context).load(R.drawable.no_image_avalaible).into(imgPhoto);
            }
            else{
                Glide.with(context).load(config.uploadedFilesUrl+config.notificationPath+""+item.getMediaFile()).into(imgPhoto);
            }
        }
        else if (String.valueOf(item.getType()).equals("Text")){
            txtDesc.setVisibility(View.VISIBLE);
            if (String.valueOf(item.getMessage()).equals("null")){
                txtDesc.setText("");
            }
            else{
                txtDesc.setText(String.valueOf(item.getMessage()));
            }
        }

        // Both click listeners are attached for every type, so each works wherever its view is
        // shown.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = config.uploadedFilesUrl+config.notificationPath+""+item.getMediaFile();

                // ACTION_VIEW with the file URL lets the system choose an app to open the PDF.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        });

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RPF_Bhavnagar_View_Big_Image.class);
                // The extra named "Image" carries the full URL, not just the file name.
                intent.putExtra("Image",config.uploadedFilesUrl+config.notificationPath+""+item.getMediaFile());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
