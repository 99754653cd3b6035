/*
 * Lists the user's own comments in rv_my_comment_item rows, each with a head image, the comment
 * text, the text of the feed it was left on, and the time since posting. updateData swaps the list
 * and redraws every row. A FeedItemListener set beforehand receives row, head-image and delete
 * taps by position. Each value is written only when present, and the age is worked out from the
 * current clock at bind time.
 */
package com.selvobex.wmso.adapter.mine;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.mine.MyComment;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.DateUtil;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

public class MyCommentsAdapter extends RecyclerView.Adapter<MyCommentsAdapter.ViewHolder> {

    private Activity activity;
    private List<MyComment> mData;
    private FeedItemListener listener;

    public MyCommentsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateData(List<MyComment> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<MyComment> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_my_comment_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        MyComment comment = mData.get(position);

        // Three separate handlers report the same bind-time position to different callbacks: the
        // row to onItemClick, the head image to onHeadImgClick, and the delete text to
        // onItemDelete.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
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

            holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemDelete(position);
                }
            });
        }

        // The image is requested only when a path exists.
        if (comment.getUserImagePath() != null) {
            ImageHelper.setImageFromUrl(activity,
                    holder.userHeadIv, Urls.getImgURL(comment.getUserImagePath()));
        }

        if (comment.getContent() != null) {
            holder.commentDataTv.setText(comment.getContent());
        }

        // The feed text is shown after the prefix 原帖: so it reads apart from the comment itself.
        if (comment.getFeedData() != null) {
            holder.toFeedTv.setText("原帖: " + comment.getFeedData());
        }

        // A ctime of zero or less skips the time text. Otherwise the age in milliseconds is now
        // minus ctime: a comment posted 90000 ms ago passes 90000 to DateUtil.formatDuring. The
        // text is fixed at bind time and changes only when the row is bound again.
        if (comment.getCtime() > 0) {
            long createTime = comment.getCtime();
            String leftDate = DateUtil.formatDuring(
                    new Date().getTime() - createTime);
            holder.createTimeTv.setText(leftDate);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never indexes mData before updateData.
        return mData == null ? 0 : mData.size();
    }


    /**
     * Handlers already attached read this field when tapped, so they call whichever listener is
     * set at that moment.
     */
    public void setOnItemClickListener(FeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the row's five views once per inflated row, so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView userHeadIv;
        TextView toFeedTv;
        TextView commentDataTv;
        TextView createTimeTv;
        TextView deleteTv;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            userHeadIv = itemView.findViewById(R.id.civ_comment_user_head);
            toFeedTv = itemView.findViewById(R.id.tv_comment_to_feed);
            commentDataTv = itemView.findViewById(R.id.tv_comment_data);
            createTimeTv = itemView.findViewById(R.id.tv_comment_time);
            deleteTv = itemView.findViewById(R.id.tv_comment_delete);
        }
    }
}
