/*
 * RecyclerView adapter that shows a grid of banner images named by file name. Each name is
 * appended to the upload URL and banner folder and loaded with Glide. The literal string "null"
 * shows a placeholder drawable instead. A null list reports zero items, so no binding happens.
 */
package com.example.sm4.rpf_new.RPFMumbai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.example.sm4.rpf_new.RPFMumbai.AppUrls;
import railway.rpf.R;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    AppUrls config = new AppUrls();
    private Context context;
    private ArrayList<String> imageUrls = new ArrayList<>();

    public ImageGridAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        if (imageUrls != null)
            return imageUrls.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, final int position) {
        // getItemCount already returns 0 for a null or empty list, so this guard only repeats that
        // check.
        if (imageUrls!=null&&!imageUrls.isEmpty()) {
            (imageUrls.get(position)
                    .toString().equals("null") ? Glide.with(context).load(Integer.valueOf(R.drawable.no_image_avalaible))
                    : Glide.with(context).load(config.uploadUrl + config.bannerFolder + imageUrls.get(position))).into(viewHolder.imageView);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup vg, int index) {
        // The row is inflated against its parent so that layout params resolve, but attachToRoot
        // is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.rpf_mumbai_item_image_gridview, vg, false);
        return new ImageViewHolder(view);
    }

    /**
     * The holder looks the image view up once per created row, so rebinding does not search the
     * layout again.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }
    }
}
