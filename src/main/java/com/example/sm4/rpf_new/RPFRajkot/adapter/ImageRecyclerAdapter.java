/*
 * Supplies a RecyclerView with banner images. Each holder wraps the one image view of the poster
 * card layout. Binding loads the name at that position through Glide from the upload URL plus the
 * banner path, or loads a placeholder drawable when the entry is the text "null".
 */
package com.example.sm4.rpf_new.RPFRajkot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFRajkot.ServiceUrls;

import java.util.ArrayList;

import railway.rpf.R;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ImageViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument, which may be null. getItemCount
     * and onBindViewHolder both guard against that null.
     */
    private ArrayList<String> images = new ArrayList<>();
    ServiceUrls config = new ServiceUrls();

    public ImageRecyclerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached (false), as RecyclerView attaches
        // holders itself.
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rpf_rajkot_card_poster_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        // With a null or empty list getItemCount is 0, so binding is not reached. The check only
        // guards direct calls.
        if (images != null && !images.isEmpty()) {
            ImageView posterImage = holder.imageView;
            (images.get(position).toString().equals("null")
                    ? Glide.with(context).load(Integer.valueOf(R.drawable.no_image_avalaible))
                    : Glide.with(context).load(config.uploadUrl + config.bannerPath + images.get(position)))
                    .into(posterImage);
        }

    }

    @Override
    public int getItemCount() {
        if (images != null) {
            return images.size();
        }

        return 0;
    }
}
