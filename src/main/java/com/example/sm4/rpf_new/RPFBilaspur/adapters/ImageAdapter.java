/*
 * Feeds a RecyclerView with images whose file names come from a list of strings. Each image loads
 * from ServerConfig's upload base plus its banner path. onCreateViewHolder inflates one item
 * layout per holder, and onBindViewHolder fills that holder's image view, so a holder is reused
 * for many positions.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.example.sm4.rpf_new.RPFBilaspur.ServerConfig;
import railway.rpf.R;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Holds the item's image view, so binding does not search the layout again each time.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
    /**
     * Replaced by the constructor argument, which may be null; getItemCount then reports zero
     * items and nothing is bound.
     */
    private ArrayList<String> paths = new ArrayList<>();
    ServerConfig config = new ServerConfig();
    private Context context;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rpf_bilaspur_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if (paths != null && !paths.isEmpty()){
            ImageView logoImage = holder.image;
            String photoPath;
            // The literal text "null" marks an entry with no file, and such an item gets the local
            // placeholder drawable instead of a URL.
            if(paths.get(position).toString().equals("null")){
                Glide.with(context).load(R.drawable.no_image_avalaible).into(logoImage);
            }
            else{
                photoPath = config.uploadUrl+config.bannerPath + paths.get(position);
                Glide.with(context).load(photoPath).into(logoImage);
            }

        }
    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }


}
