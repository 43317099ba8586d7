/*
 * Shows notice board entries as cards. Each card's body depends on the notice type: a PDF icon, an
 * image, or a text description. getView inflates a fresh card per call, fills the title and the
 * part that matches the type, and attaches click handlers. These open the media file either in an
 * external viewer or in the big image screen. Media URLs are ServerConfig's upload base plus its
 * notification path plus the notice's media file name.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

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
import com.example.sm4.rpf_new.RPFBilaspur.RPF_Bilaspur_View_Big_Image;
import com.example.sm4.rpf_new.RPFBilaspur.ServerConfig;
import com.example.sm4.rpf_new.RPFBilaspur.models.PushNotification;

import java.util.List;

import railway.rpf.R;

public class NoticeBoardAdapter extends BaseAdapter {
    Context context;
    List<PushNotification> notices;
    private LayoutInflater inflater;
    ServerConfig config = new ServerConfig();

    public NoticeBoardAdapter(Context context, List<PushNotification> notices){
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
        // Each call inflates a new card and never reuses convertView, so visibility set for an
        // earlier notice does not carry over.
        convertView = inflater.inflate(R.layout.rpf_bilaspur_card_e_notice_board_list,null);
        String url = config.serviceUrl;
        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        ImageView imgPDF = convertView.findViewById(R.id.imgPDF);
        ImageView imgPhoto = convertView.findViewById(R.id.imgPhoto);
        TextView txtDesc = convertView.findViewById(R.id.txtDesc);
        RelativeLayout rlImage = convertView.findViewById(R.id.rlImage);
        PushNotification notice = notices.get(position);
        // String.valueOf turns a null title into "null", so a missing title and the literal text
        // "null" both give an empty title.
        if(String.valueOf(notice.getTitle()).equals("null"))
            txtTitle.setText("");
        else
            txtTitle.setText(String.valueOf(notice.getTitle()));
        // Type checks are exact and case-sensitive; a notice whose type matches none of "PDF",
        // "Image" or "Text" has only its title filled.
        if(String.valueOf(notice.getType()).equals("PDF")){
            imgPDF.setVisibility(View.VISIBLE);
        }
        else if ("Image".equals(notice.getType())) {
            rlImage.setVisibility(View.VISIBLE);
            String img;
            if(String.valueOf(notice.getMediaFile()).toString().equals("null")){
                Glide.with(context).load(R.drawable.no_image_avalaible).into(imgPhoto);
            }
            else{
                img = config.uploadUrl+config.notificationPath + notice.getMediaFile();
                Glide.with(context).load(img).into(imgPhoto);
            }
        }
        else if("Text".equals(notice.getType())){
            txtDesc.setVisibility(View.VISIBLE);
            if(String.valueOf(notice.getMessage()).equals("null"))
                txtDesc.setText("");
            else
                txtDesc.setText(String.valueOf(notice.getMessage()));
        }
        // Both click handlers are attached for every notice, whatever its type, and each builds
        // its URL only when clicked.
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String img = config.uploadUrl+ config.notificationPath + notice.getMediaFile();
                // ACTION_VIEW on the file URL lets the system choose an app to open it; if no app
                // can, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(img));
                context.startActivity(intent);
            }
        });
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full URL is passed to RPF_Bilaspur_View_Big_Image under the extra key
                // "Image".
                Intent intent = new Intent(context, RPF_Bilaspur_View_Big_Image.class);
                String img = config.uploadUrl+ config.notificationPath + notice.getMediaFile();
                intent.putExtra("Image",img);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
