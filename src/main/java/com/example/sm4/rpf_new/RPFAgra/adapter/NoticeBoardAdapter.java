/*
 * Builds notice board rows, each with a title and one body chosen by the notice type: a PDF icon
 * for PDF, a photo for Image, or a description for Text. Tapping the PDF icon hands the file URL
 * to whatever app can view it. Tapping the photo opens RPF_Agra_View_Big_Image with the same URL.
 * Every call to getView inflates a new row.
 */
package com.example.sm4.rpf_new.RPFAgra.adapter;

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
import com.example.sm4.rpf_new.RPFAgra.ApiEndpoints;
import com.example.sm4.rpf_new.RPFAgra.RPF_Agra_View_Big_Image;
import com.example.sm4.rpf_new.RPFAgra.model.Notification2;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {
    Context context;
    List<Notification2> items;
    private LayoutInflater inflater;
    ApiEndpoints config = new ApiEndpoints();

    public NoticeBoardAdapter(Context context, List<Notification2> items) {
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myView = inflater.inflate(R.layout.rpf_agra_card_e_notice_board_list, null);
        final String baseUrl = this.config.baseUrl;

        TextView txtTitle = (TextView) myView.findViewById(R.id.txtTitle);
        ImageView imgPDF = (ImageView) myView.findViewById(R.id.imgPDF);
        ImageView imgPhoto = (ImageView) myView.findViewById(R.id.imgPhoto);
        TextView txtDesc = (TextView) myView.findViewById(R.id.txtDesc);
        RelativeLayout rlImage = (RelativeLayout) myView.findViewById(R.id.rlImage);

        final Notification2 item = items.get(position);

        //Title----------------------------------------------------
        if (String.valueOf(item.getTitle()).equals("null")) {
            // String.valueOf turns a null title into the text null, so one equals test covers both
            // a missing title and the literal string null.
            txtTitle.setText("");
        } else {
            txtTitle.setText(String.valueOf(item.getTitle()));
        }

        //Type PDF----------------------------------------------------
        if (String.valueOf(item.getType()).equals("PDF")) {
            // All three type tests are null-safe: String.valueOf, or the constant on the left of
            // equals, avoids calling a method on a null type. Any other type leaves all three
            // bodies as the layout defines them.
            imgPDF.setVisibility(View.VISIBLE);
        } else if ("Image".equals(item.getType())) {
            //Type Image-------------------------------------------------------------
            rlImage.setVisibility(View.VISIBLE);
            // A notice with no media file shows the bundled placeholder instead.
            if (String.valueOf(item.getMediaFile()).toString().equals("null")) {
                Glide.with(this.context).load(R.drawable.no_image_avalaible).into(imgPhoto);
            } else {
                // The URL is uploadedFilesUrl, then notificationDataFolder, then the media file
                // name. Both click handlers below build the same URL.
                Glide.with(this.context).load(config.uploadedFilesUrl + config.notificationDataFolder + item.getMediaFile()).into(imgPhoto);
            }
        } else if ("Text".equals(item.getType())) {
            //Type Text-------------------------------------------------------------
            txtDesc.setVisibility(View.VISIBLE);
            if (String.valueOf(item.getMessage()).equals("null")) {
                txtDesc.setText("");
            } else {
                txtDesc.setText(String.valueOf(item.getMessage()));
            }
        }

        //PDF Click
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both click handlers are attached for every notice type. The type only decides
                // which widgets were made visible above.
                String PdfPath = config.uploadedFilesUrl + config.notificationDataFolder + item.getMediaFile();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PdfPath));
                // ACTION_VIEW with the file URL lets the system choose an app to open the PDF.
                context.startActivity(browserIntent);
            }
        });

        //Image Click
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent(context, RPF_Agra_View_Big_Image.class);
                // The full URL is passed under the extra key Image.
                activity.putExtra("Image", config.uploadedFilesUrl + config.notificationDataFolder + item.getMediaFile());
                context.startActivity(activity);
            }
        });

        return myView;
    }
}
