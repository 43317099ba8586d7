/*
 * Feeds a RecyclerView of banner images, one row for each entry in the given list of file names.
 * Each name is loaded with Glide from the banner folder. An entry whose text is null shows a
 * bundled placeholder.
 */
package com.example.sm4.rpf_new.RPFAgra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFAgra.ApiEndpoints;

import java.util.ArrayList;

import railway.rpf.R;

public class ImageRecyclerAdapter extends
        RecyclerView.Adapter<ImageRecyclerAdapter.ImageViewHolder> {

    Context context;
    private ArrayList<String> imageUrls = new ArrayList<>();
    ApiEndpoints config = new ApiEndpoints();

    public ImageRecyclerAdapter(Context context, ArrayList<String> imageUrls) {
        super();
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (imageUrls != null)
            return imageUrls.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if (imageUrls != null && !imageUrls.isEmpty()) {
            // The string null, as String.valueOf produces for a missing value, marks an image that
            // does not exist. A real null element would throw here.
            if(imageUrls.get(position).toString().equals("null")){
                Glide.with(this.context).load(R.drawable.no_image_avalaible).into(holder.image);
            }
            else{
                // The URL is uploadedFilesUrl, then bannerFolder, then the file name, with no
                // separator added between them.
                String Path = config.uploadedFilesUrl+config.bannerFolder+imageUrls.get(position);
                Glide.with(this.context)
                        .load(Path)
                        .into(holder.image);
            }
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching it, so the RecyclerView adds the view
        // itself and the parent's layout params apply.
        View view = inflater.inflate(R.layout.rpf_agra_image, parent, false);
        viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
