/*
 * Shows a list of CommentDetail.CommentListBean replies in a RecyclerView, one
 * rv_comment_detail_item row for each. A caller fills the rows with updateData, which replaces the
 * list and redraws every row. A FeedItemListener registered through setOnItemClickListener is
 * wired to taps on the row, title and head image in onBindViewHolder, and each tap reports the
 * row's position. The Activity given to the constructor is passed to ImageHelper, which loads each
 * head image from the URL that Urls builds.
 */
package com.selvobex.wmso.adapter.community;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.CommentDetail;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentDetailsAdapter extends RecyclerView.Adapter<CommentDetailsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so getData returns the same list object that updateData
     * received; null means no rows, because getItemCount then returns 0.
     */
    private List<CommentDetail.CommentListBean> mData;
    private FeedItemListener listener;
    private Activity activity;

    public CommentDetailsAdapter(Activity activity) {
        this.activity = activity;

    }

    public void updateData(List<CommentDetail.CommentListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<CommentDetail.CommentListBean> getData() {
        return mData;
    }

    @Override
    public CommentDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_comment_detail_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentDetailsAdapter.ViewHolder holder, int position) {

        // The click handlers below capture this bind-time position and report it when tapped,
        // rather than looking the row up at tap time.
        final CommentDetail.CommentListBean commentListBean = mData.get(position);

        // Handlers are attached only if a listener is already set when a row is bound; a row bound
        // before setOnItemClickListener gets them only when it is bound again.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });

            // A tap on the title reports the same onItemClick as a tap on the whole row, so both
            // lead to one action.
            holder.commentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
            holder.userHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onHeadImgClick(position);
                }
            });
        }

        // The image path is turned into a full URL by Urls before loading.
        // A recycled row drops the last user's head image, and an answer still coming for it.
        holder.userHeadIv.setImageResource(R.drawable.ic_image);
        holder.userHeadIv.setTag(null);
        // With no image path the loader is not called and the placeholder set just above stays.
        if (commentListBean.getUserImagePath() != null) {
            ImageHelper.setImageFromUrl(activity, holder.userHeadIv, Urls.getImgURL(commentListBean.getUserImagePath()));
        }

        // Each text is set only when its value is non-null; a null leaves whatever text the view
        // already holds.
        if (commentListBean.getNickName() != null) {
            holder.userNameTv.setText(commentListBean.getNickName());
        }
        if(commentListBean.getCtime() != null){
            holder.createTimeTv.setText(commentListBean.getCtime());
        }
        if (commentListBean.getContent() != null) {
            holder.commentDataTv.setText(commentListBean.getContent());
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(FeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the row's views once per inflated row, so that binding a recycled row does no
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        CircleImageView userHeadIv;
        TextView userNameTv;
        TextView createTimeTv;
        TextView commentDataTv;
        TextView commentTv;


        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            userHeadIv = itemView.findViewById(R.id.civ_comment_user_head);
            userNameTv = itemView.findViewById(R.id.tv_comment_user_name);
            commentDataTv = itemView.findViewById(R.id.tv_comment_data);
            createTimeTv = itemView.findViewById(R.id.tv_comment_time);
            commentTv = itemView.findViewById(R.id.tv_comment_title);
        }
    }
}
