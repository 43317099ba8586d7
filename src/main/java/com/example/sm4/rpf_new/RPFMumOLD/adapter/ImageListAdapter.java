/*
 * Feeds a RecyclerView with images whose file names come from the given list, loading each through
 * Glide from the upload base plus the banner folder. onCreateViewHolder inflates a card whose
 * image view the holder caches, and onBindViewHolder loads into it. It falls back to a local
 * placeholder drawable when the entry is the text "null".
 */
package com.example.sm4.rpf_new.RPFMumOLD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.sm4.rpf_new.RPFMumOLD.ServerUrls;

import java.util.ArrayList;

import railway.rpf.R;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>{
    private Context context;
    private ArrayList<String> imageUrls=new ArrayList<>();
    ServerUrls config=new ServerUrls();
    public ImageListAdapter(Context context,ArrayList<String>imageUrls)
    {
        this.context=context;
        this.imageUrls=imageUrls;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if(imageUrls!=null)
            return imageUrls.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        if(imageUrls!=null&&!imageUrls.isEmpty()) {
            ImageView imageView = holder.imageView;
            // A missing name is recognised by the literal text "null", not by a null reference.
            if(imageUrls.get(position).toString().equals("null"))
            {
                Glide.with(context).load(R.drawable.no_image_avalaible).into(imageView);
            }
            else
            {
                Glide.with(context)
                        .load(config.uploadedFilesUrl+config.bannerFolder+imageUrls.get(position))
                        .into(imageView);
            }

        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card the parent's layout
        // params while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_chat_item,parent,false);
        return new ImageViewHolder(v);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageViewHolder(View view) {
            super(view);
            imageView  =view.findViewById(R.id.image);
        }
    }


}
