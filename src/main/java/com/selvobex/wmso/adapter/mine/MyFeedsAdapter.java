/*
 * Binds MyFeed items to rows inflated from rv_feed_item. Each row shows a nickname, the post text,
 * a like count in parentheses and up to three images loaded by URL through ImageHelper, using the
 * Activity passed to the constructor. When a FeedItemListener is set, it receives the row position
 * for taps on the row, the head image and the follow text. Data arrives through updateData, which
 * redraws everything, and a null list counts as empty. Image paths come from each feed's
 * parseImageBeans and getImageBeans on every bind, then pass through Urls.getImgURL.
 */
package com.selvobex.wmso.adapter.mine;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Feed;
import com.selvobex.wmso.bean.mine.MyFeed;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyFeedsAdapter extends RecyclerView.Adapter<MyFeedsAdapter.ViewHolder> {

    private FeedItemListener listener;
    /**
     * Used only as the context for ImageHelper when loading image URLs.
     */
    private Activity activity;
    private List<MyFeed> mData;
    public MyFeedsAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Stores the given list reference and forces a full rebind. No diffing is done, so every
     * visible row reloads its images.
     */
    public void updateData(List<MyFeed> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }
    public List<MyFeed> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.rv_feed_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Every tap handler below reports this bind-time position, which the listener maps back to
        // an item in getData.
        final MyFeed feed = mData.get(position);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            // Taps on the head image and on the follow text go to separate listener methods, so
            // the listener can tell them apart from a tap on the whole row.
            holder.userHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onHeadImgClick(position);
                }
            });
            holder.ifFollowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFollowClick(position);
                }
            });
        }


// 显示图片，文字
        if (feed.getNickName() != null) {
            holder.userNameTv.setText(feed.getNickName());
        }

        // The follow text is hidden on every row here, whatever the feed holds, though its click
        // handler is still attached above.
        holder.ifFollowTv.setVisibility(View.INVISIBLE);

        if (feed.getFeedData() != null) {
            holder.feedDataTv.setText(feed.getFeedData());
        }

        // A like count of 12 shows as "(12)".
        holder.agreeTv.setText("(" + feed.getDiggCount() + ")");

        // Parsing runs before the list is read, on each bind, so getImageBeans reflects the feed's
        // current image text.
        feed.parseImageBeans();
        List<Feed.ImageBean> imageBeans = feed.getImageBeans();
        // With no images, all three slots become INVISIBLE rather than GONE, so the row keeps the
        // space they take up.
        if (imageBeans == null || imageBeans.size() == 0) {
            holder.imageIv1.setVisibility(View.INVISIBLE);
            holder.imageIv2.setVisibility(View.INVISIBLE);
            holder.imageIv3.setVisibility(View.INVISIBLE);
        }else {
            // a recycled holder may still have these hidden
            holder.imageIv1.setVisibility(View.VISIBLE);
            holder.imageIv2.setVisibility(View.VISIBLE);
            holder.imageIv3.setVisibility(View.VISIBLE);
            // Shows as many slots as there are images, filled in order from index 0. For example,
            // 2 images fill slots 1 and 2 and hide slot 3.
            if (imageBeans.size() == 1) {
                ImageHelper.setImageFromUrl(activity, holder.imageIv1, Urls.getImgURL(imageBeans.get(0).getPath()));
                holder.imageIv2.setVisibility(View.INVISIBLE);
                holder.imageIv3.setVisibility(View.INVISIBLE);
            } else if (imageBeans.size() == 2) {
                ImageHelper.setImageFromUrl(activity, holder.imageIv1, Urls.getImgURL(imageBeans.get(0).getPath()));
                ImageHelper.setImageFromUrl(activity, holder.imageIv2, Urls.getImgURL(imageBeans.get(1).getPath()));
                holder.imageIv3.setVisibility(View.INVISIBLE);
            } else if (imageBeans .size() >= 3) {
                ImageHelper.setImageFromUrl(activity, holder.imageIv1, Urls.getImgURL(imageBeans.get(0).getPath()));
                ImageHelper.setImageFromUrl(activity, holder.imageIv2, Urls.getImgURL(imageBeans.get(1).getPath()));
                ImageHelper.setImageFromUrl(activity, holder.imageIv3, Urls.getImgURL(imageBeans.get(2).getPath()));
            }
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
     * Caches every view of a feed row, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        CircleImageView userHeadIv;
        TextView userNameTv;
        TextView createDateTv;
        TextView ifFollowTv;
        TextView feedDataTv;
        ImageView imageIv1;
        ImageView imageIv2;
        ImageView imageIv3;
        View agreeV;
        ImageView agreeIv;
        TextView agreeTv;
        ImageView commentIv;
        ImageView shareIv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The cast requires the layout's head view to be a CircleImageView. Any other type
            // makes construction throw ClassCastException.
            userHeadIv= (CircleImageView) itemView.findViewById(R.id.civ_comment_user_head);
            userNameTv= itemView.findViewById(R.id.tv_comment_user_name);
            createDateTv= itemView.findViewById(R.id.tv_comment_date);
            ifFollowTv= itemView.findViewById(R.id.tv_if_follow);
            feedDataTv= itemView.findViewById(R.id.tv_comment_data);
            imageIv1= itemView.findViewById(R.id.iv_feed_img_id1);
            imageIv2= itemView.findViewById(R.id.iv_feed_img_id2);
            imageIv3= itemView.findViewById(R.id.iv_feed_img_id3);
            agreeV= itemView.findViewById(R.id.view_agree);
            agreeIv= itemView.findViewById(R.id.iv_agree);
            agreeTv = itemView.findViewById(R.id.tv_agree_count);
            commentIv = itemView.findViewById(R.id.iv_feed_comment);
            shareIv = itemView.findViewById(R.id.iv_feed_share);
        }

    }
}
