/*
 * Supplies a RecyclerView with banner images, one per entry of the file-name list given to the
 * constructor. Each row is inflated from the banner card layout, and its holder keeps the single
 * ImageView. Binding has Glide load either the uploaded file or a placeholder drawable into that
 * ImageView.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFBhavnagar.ApiConfig;

import java.util.ArrayList;

import railway.rpf.R;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ImageViewHolder> {

    ApiConfig config = new ApiConfig();
    private Context context;
    private ArrayList<String> paths = new ArrayList<String>();


    public BannerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so binding is never requested for it.
        return paths != null ? paths.size() : 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if (paths != null && !paths.isEmpty()) {
            ImageView view = holder.image;

            // An entry equal to the text "null" stands for no file and gets the placeholder
            // drawable.
            if (paths.get(position).toString().equals("null")) {
                Glide.with(context).load(R.drawable.no_image_avalaible).into(view);
            } else {
                // The parts are joined with nothing between them, so any slash must already be in
                // the configured base URL and banner path.
                Glide.with(context).load(config.uploadedFilesUrl+config.bannerPath+""+paths.get(position)).into(view);
            }

        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rpf_bhavnagar_card_banner, parent, false));
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
