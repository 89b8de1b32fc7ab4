/*
 * Shows a carousel of banner images. The banner library creates one page holder from
 * view_item_banner, and each bind loads the bean's getImg() into that holder's image view through
 * Glide.
 */
package com.fenmefen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.fenmefen.android.R;
import com.fenmefen.android.entity.MainTopBannerDataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MainTopBannerAdapter extends BannerAdapter<MainTopBannerDataBean, MainTopBannerAdapter.BannerViewHolder> {

    public MainTopBannerAdapter(List<MainTopBannerDataBean> data) {
        super(data);
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        // Each time a page holder is created, the parent container's background is reset to
        // transparent.
        parent.setBackgroundResource(R.color.transparent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_banner, parent, false);
        return new BannerViewHolder(itemView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, MainTopBannerDataBean data, int position, int size) {
        // The request is tied to the context of the image view. The banner drawable is shown in
        // the view until the image from getImg() has loaded.
        Glide.with(holder.imageView.getContext())
                .load(data.getImg())
                .placeholder(R.drawable.banner)
                .into(holder.imageView);
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView imageView;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            // The item layout must contain iv_item_cover as a ShapeableImageView; otherwise
            // imageView is null when onBindView hands it to Glide.
            imageView = view.findViewById(R.id.iv_item_cover);
        }
    }
}
