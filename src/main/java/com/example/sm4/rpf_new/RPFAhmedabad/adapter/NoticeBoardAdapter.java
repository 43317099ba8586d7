/*
 * Renders notice board notifications as list rows whose content depends on the type: PDF shows a
 * PDF icon, Image shows a photo area loaded through Glide, and Text shows a description. Media
 * files sit under the uploaded files URL plus the notification folder, followed by the
 * notification's media file name. Tapping the PDF icon hands that URL to whatever app can view it,
 * and tapping the photo opens RPF_Ahmedabad_View_Big_Image with the URL in the Image extra.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.adapter;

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
import com.example.sm4.rpf_new.RPFAhmedabad.RPF_Ahmedabad_View_Big_Image;
import com.example.sm4.rpf_new.RPFAhmedabad.model.PushNotification;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {

    Context context;
    List<PushNotification> items;
    com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints config = new com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints();
    private LayoutInflater inflater;

    public NoticeBoardAdapter(Context context, List<PushNotification> items){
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated for each call, so the visibility set below starts from the
        // layout's defaults rather than from a recycled row.
        convertView = inflater.inflate(R.layout.rpf_ahmedabad_card_e_notice_board_list, null);

        String baseUrl = config.webServiceUrl;

        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        ImageView imgPDF = (ImageView) convertView.findViewById(R.id.imgPDF);
        ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
        RelativeLayout rlImage = (RelativeLayout) convertView.findViewById(R.id.rlImage);


        final PushNotification notification = items.get(position);

            // String.valueOf turns a null title into "null", so a missing title and the literal
            // text "null" both show as empty.
            if (String.valueOf(notification.getTitle()).equals("null")) {

                txtTitle.setText("");

            } else {

                txtTitle.setText(String.valueOf(notification.getTitle()));

            }

           // String.valueOf makes a null type simply fail the PDF test. The branches below call
           // equals on the literal, so a null type simply matches none of them.
           if ( (String.valueOf(notification.getType())).equals("PDF")) {

               imgPDF.setVisibility(View.VISIBLE);
           }

           else if ("Image".equals(notification.getType())) {

               rlImage.setVisibility(View.VISIBLE);


                   // A null media file name shows the bundled placeholder rather than requesting
                   // the folder URL with "null" appended.
                   if (String.valueOf(notification.getMediaFile()).toString().equals("null")) {

                       Glide.with((context)).load(R.drawable.no_image_avalaible).into(imgPhoto);

                   } else {
                       Glide.with(context).load(config.uploadedFilesUrl + config.notificationFolder + notification.getMediaFile()).into(imgPhoto);
                   }

           }
           else if("Text".equals(notification.getType())){

               txtDesc.setVisibility(View.VISIBLE);

               // Same null handling as the title: a missing message leaves the description empty.
               if (String.valueOf(notification.getMessage()).equals("null")) {

                   txtDesc.setText("");
               } else {
                   txtDesc.setText(String.valueOf(notification.getMessage()));
               }
           }

        // Listeners are attached on every row whatever the type, and the user reaches them only
        // through the views made visible above.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mediaUrl = config.uploadedFilesUrl + config.notificationFolder + notification.getMediaFile();

                // ACTION_VIEW with a URL lets the system choose a viewer; startActivity throws
                // ActivityNotFoundException when no app can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mediaUrl));
                context.startActivity(intent);

            }
        });

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, RPF_Ahmedabad_View_Big_Image.class);
                // Passes the full media URL under the Image key, not just the file name.
                intent.putExtra("Image", config.uploadedFilesUrl + config.notificationFolder + notification.getMediaFile());
                context.startActivity(intent);

            }
        });
            return convertView;

    }
}
