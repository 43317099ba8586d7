/*
 * Feeds a RecyclerView of banner images, loading each entry through Glide as a file name under the
 * uploadedFilesUrl and bannerFolder of ApiEndpoints. Rows are created in onCreateViewHolder and
 * filled in onBindViewHolder, and a null list gives zero rows.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import railway.rpf.R;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ImageViewHolder> {

    com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints config = new com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints();
    private ArrayList<String> imageUrls = new ArrayList<>();
    private Context context;


    public ImageRecyclerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }


    @Override
    public int getItemCount() {
        if (imageUrls != null) {
            return imageUrls.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, final int i) {
        if (imageUrls != null && !imageUrls.isEmpty()) {

            // An entry equal to the text "null" shows the bundled placeholder instead of a request
            // to the server.
            if (String.valueOf(imageUrls.get(i).toString()).equals("null")) {

                Glide.with(context).load(R.drawable.no_image_avalaible).into(imageViewHolder.imageView);

            } else {
                Glide.with(context).load(config.uploadedFilesUrl + config.bannerFolder + imageUrls.get(i)).into(imageViewHolder.imageView);
            }
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rpf_ahmedabad_fragment_banner, viewGroup, false));
    }

    /**
     * Looks up the image view by id once for each created row, so binding a recycled row skips the
     * lookup.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

}
