/*
 * Lists FeedDetail.CommentListBean comments in a RecyclerView using rv_comment_item rows, each
 * showing the author's head image, name, date, time, text and a reply count. updateData swaps in a
 * new list and redraws all rows. setOnItemClickListener supplies the FeedItemListener that
 * onBindViewHolder wires to the row and the head image, reporting the position. Here ctime is a
 * number of milliseconds, split into a separate date view and time view, while the detail adapter
 * shows its ctime string as it is.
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
import com.selvobex.wmso.bean.FeedDetail;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    /**
     * The caller's list itself, returned as it is by getData; a null list counts as zero rows.
     */
    private List<FeedDetail.CommentListBean> mData;
    private FeedItemListener listener;
    private Activity activity;

    public CommentsAdapter(Activity activity) {
        this.activity = activity;

    }

    public void updateData(List<FeedDetail.CommentListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<FeedDetail.CommentListBean> getData() {
        return mData;
    }

    @Override
    public CommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_comment_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsAdapter.ViewHolder holder, int position) {

        final FeedDetail.CommentListBean commentListBean = mData.get(position);

        // Only the whole row and the head image get handlers here, and only if a listener exists
        // when the row is bound.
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
                    // onHeadImgClick is kept separate from onItemClick, so the listener can tell a
                    // tap on the avatar from a tap on the rest of the row.
                    listener.onHeadImgClick(position);
                }
            });
        }

        // A recycled row drops the last user's head image, and an answer still coming for it.
        holder.userHeadIv.setImageResource(R.drawable.ic_image);
        holder.userHeadIv.setTag(null);
        // Without a path the placeholder set above is left in place.
        if (commentListBean.getUserImagePath() != null) {
            ImageHelper.setImageFromUrl(activity, holder.userHeadIv, Urls.getImgURL(commentListBean.getUserImagePath()));
        }

        if (commentListBean.getNickName() != null) {
            holder.userNameTv.setText(commentListBean.getNickName());
        }
        // Zero is taken as no time, so the date and time views are not touched; any other value,
        // including a negative one, is read by Date as milliseconds since the epoch.
        if(commentListBean.getCtime() != 0){

            // Any exception thrown while formatting is caught and ignored, which leaves both views
            // as they were.
            try {
                Date date = new Date(commentListBean.getCtime());
                // Both formats use the default locale and time zone. HH is the 24-hour field, so
                // 14:05 shows as 14:05 and the date as, for example, 03/07.
                SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                String dateStr = sdfDate.format(date);
                String timeStr = sdfTime.format(date);
                holder.createDateTv.setText(dateStr);
                holder.createTimeTv.setText(timeStr);
            }catch (Exception e){

            }
        }
        if (commentListBean.getContent() != null) {
            holder.commentDataTv.setText(commentListBean.getContent());
        }

        // Set on every bind, with the count placed inside a fixed label: a count of 5 gives 共5人回复,
        // and a count of 0 still shows the label with 0.
        holder.commentCountsTv.setText("共"+commentListBean.getCommentNum()+"人回复");
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(FeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the six views of one inflated row so binding only sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        CircleImageView userHeadIv;
        TextView userNameTv;
        TextView createDateTv;
        TextView createTimeTv;
        TextView commentDataTv;
        TextView commentCountsTv;


        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            userHeadIv = itemView.findViewById(R.id.civ_comment_user_head);
            userNameTv = itemView.findViewById(R.id.tv_comment_user_name);
            createDateTv = itemView.findViewById(R.id.tv_comment_date);
            createTimeTv = itemView.findViewById(R.id.tv_comment_time);
            commentDataTv = itemView.findViewById(R.id.tv_comment_data);
            commentCountsTv = itemView.findViewById(R.id.tv_comment_counts);
        }
    }
}
