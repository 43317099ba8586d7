/*
 * Shows banner images in a RecyclerView, one per file name in the list given at construction. Each
 * bound row loads uploadBaseUrl plus bannerPath plus the name through Glide, or a no-image
 * drawable when the entry is the string "null".
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFVadodara.ServerConfig;

import java.util.ArrayList;

import railway.rpf.R;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageHolder> {
    ServerConfig config = new ServerConfig();
    private Context context;
    private ArrayList<String> imageUrls = new ArrayList<>();

    public ImageListAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never asked for a row.
        if (this.imageUrls != null)
            return this.imageUrls.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        if (this.imageUrls != null && !this.imageUrls.isEmpty()) {
            ImageView imageView = holder.imageView;
            // Entries equal to the text "null" get the placeholder. Any other name, such as
            // "a.jpg", loads uploadBaseUrl + bannerPath + "a.jpg".
            if (this.imageUrls.get(position).toString().equals("null")) {
                Glide.with(this.context).load(Integer.valueOf(R.drawable.no_image_avalaible)).into(imageView);
            } else {
                Glide.with(this.context)
                        .load(this.config.uploadBaseUrl + this.config.bannerPath + this.imageUrls
                                .get(position)).into(imageView);
            }
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout parameters apply, but not attached, because
        // RecyclerView adds the view itself.
        return new ImageHolder(LayoutInflater.from(parent.getContext())
                .inflate(2131493381, parent, false));
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind reuses the view instead of searching the
            // layout again.
            this.imageView = itemView.findViewById(R.id.image);
        }
    }
}
