/*
 * Lists followed users in rv_fans_item rows, the same layout the fans list uses, each with a
 * nickname and a head image. updateData swaps in a new list and redraws every row. Binding fetches
 * the head image as a bitmap and tags the view with the Follow object, so only a row still showing
 * that user takes the answer. A tap on the head image reports the row's position to a
 * RecyclerViewListener, provided it was set before binding.
 */
package com.selvobex.wmso.adapter.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.mine.Follow;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder> {
    private Activity activity;
    /**
     * The caller's list, kept as given. It is null until updateData runs, and getItemCount reports
     * that as no rows.
     */
    private List<Follow> mData;
    private RecyclerViewListener listener;

    public FollowAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateData(List<Follow> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<Follow> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_fans_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Follow follow = mData.get(position);
        holder.nameTv.setText(follow.getNickName());
        // The callback may run off the main thread, so the bitmap is posted with runOnUiThread. A
        // reused row shows the placeholder until this user's image comes, and on failure keeps it;
        // an answer for the user the row showed before is dropped.
        holder.headIv.setImageResource(R.drawable.ic_image);
        // The callback compares this tag by reference. A new Follow object for the same user, such
        // as one from a reloaded list, therefore counts as a different item.
        holder.headIv.setTag(follow);
        ImageHelper.getBitMapFromUrl(Urls.getImgURL(follow.getUserImagePath()),
                new ImageLoadCallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.headIv.getTag() == follow) {
                            holder.headIv.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });

        // Only the head image takes taps, and only if a listener exists at bind time. It reports
        // the position captured here.
        if (listener != null) {
            holder.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never indexes mData before updateData.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Handlers already attached read this field when tapped, so a new listener takes effect for
     * rows already on screen.
     */
    public void setOnItemClickListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the row's views once. The ids are those of rv_fans_item, the layout inflated above.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameTv;
        ImageView headIv;
        TextView ifFollowTv;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = itemView.findViewById(R.id.tv_fans_name);
            headIv = itemView.findViewById(R.id.civ_fans_head);
            ifFollowTv = itemView.findViewById(R.id.tv_if_follow);
        }
    }
}
