/*
 * Binds a list of banner image names to RecyclerView items, one ImageView per entry.
 * onCreateViewHolder inflates an item and caches its ImageView in the holder. onBindViewHolder
 * loads either a placeholder drawable or uploadsUrl plus bannerFolder plus the entry through
 * Glide.
 */
package com.example.sm4.rpf_new.RPFRatlam.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.sm4.rpf_new.RPFRatlam.ServiceUrls;

import java.util.ArrayList;

import railway.rpf.R;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    /**
     * Entries are file names relative to the banner folder, not full URLs. The constructor
     * replaces this initial empty list with the caller's list, which may be null.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private Context context;

    ServiceUrls serverConfig = new ServiceUrls();

    public ImageListAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated against the parent with attachToRoot false, so the RecyclerView
        // attaches it itself and the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rpf_ratlam_image_list_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {
        if (imageUrls != null && !imageUrls.isEmpty()) {

            // An entry equal to the text "null" gets the placeholder image. A null element throws
            // NullPointerException on toString.
            RequestBuilder<Drawable> mediaImage =  imageUrls.get(position).toString().equals("null")? Glide.with(context).load(R.drawable.no_image_avalaible): Glide.with(context).load(serverConfig.uploadsUrl + serverConfig.bannerFolder +imageUrls.get(position));;
            mediaImage.into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as having no items, so binding is never requested for it.
        if (imageUrls != null) {
            return imageUrls.size();
        }
        return 0;
    }

    /**
     * The holder looks up the ImageView once per inflated item, so rebinding only starts a new
     * Glide load.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
