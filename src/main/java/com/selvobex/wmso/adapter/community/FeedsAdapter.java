/*
 * Fills a RecyclerView with feed rows, each inflated from rv_feed_item and bound from the Feed at
 * its position. Callers pass a list through updateData, which redraws every row, and may set a
 * FeedItemListener. If that listener is set before binding, onBindViewHolder sends taps on the
 * head image, follow text, like controls, share icon and the row itself to it by position. Binding
 * puts the ic_image placeholder back on a reused row's head image and picture slots before loading
 * new ones. It writes empty strings for missing text values, so nothing from the row's earlier
 * feed stays on screen.
 */
package com.selvobex.wmso.adapter.community;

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
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The caller's own list, not a copy. It is null until updateData is first called, and
     * getItemCount treats that as an empty list.
     */
    private List<Feed> mData;
    private FeedItemListener listener;

    public FeedsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateData(List<Feed> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<Feed> getData() {
        return mData;
    }

    /**
     * The row is inflated without being attached to the parent, because RecyclerView attaches it
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_feed_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The click handlers below capture this same position, so a tap reports the index the row
        // had at its last bind.
        final Feed feed = mData.get(position);

        // With no listener set, this bind attaches no click handlers. A listener must therefore be
        // set before rows are bound if they are to report taps.
        if (listener != null) {
            // One handler serves all seven views and picks the callback from the clicked view's
            // id.
            View.OnClickListener mOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.civ_comment_user_head:
                            /* 头像 */
                            listener.onHeadImgClick(position); break;
                        case R.id.tv_if_follow:
                            /* 关注 */
                            listener.onFollowClick(position); break;
                        // The like area, icon and count all call onDiggClick, so a tap anywhere in
                        // that group counts the same.
                        case R.id.view_agree:
                            /* 赞 */
                            listener.onDiggClick(position); break;
                        case R.id.iv_agree:
                            /* 赞 */
                            listener.onDiggClick(position); break;
                        case R.id.tv_agree_count:
                            /* 赞 */
                            listener.onDiggClick(position); break;
                        case R.id.iv_feed_share:
                            /* 分享 */
                            listener.onShareClick(position); break;
                        // Any other id reports a plain item click; of the views given this
                        // handler, that is the row's own itemView.
                        default:
                            listener.onItemClick(position);
                    }
                }
            };

            holder.itemView.setOnClickListener(mOnclickListener);
            holder.userHeadIv.setOnClickListener(mOnclickListener);
            holder.ifFollowTv.setOnClickListener(mOnclickListener);
            holder.agreeV.setOnClickListener(mOnclickListener);
            holder.agreeIv.setOnClickListener(mOnclickListener);
            holder.agreeTv.setOnClickListener(mOnclickListener);
            holder.shareIv.setOnClickListener(mOnclickListener);
        }

        // A recycled row drops the last feed's head image, and an answer still coming for it,
        // before this feed's own is loaded.
        holder.userHeadIv.setImageResource(R.drawable.ic_image);
        holder.userHeadIv.setTag(null);
        if (feed.getUserImagePath() != null) {
            ImageHelper.setImageFromUrl(activity,
                    holder.userHeadIv, Urls.getImgURL(feed.getUserImagePath()));
        }

        if (feed.getNickName() != null) {
            holder.userNameTv.setText(feed.getNickName());
        } else {
            holder.userNameTv.setText("");
        }

        holder.createDateTv.setText("");
        // The string is read as milliseconds since the epoch and shown as month/day in the
        // device's default time zone. For example, "86400000" shows 01/02 where that zone is UTC.
        if (feed.getLeftCreateTime() != null) {
            // A value that is not a number throws NumberFormatException, which the empty catch
            // swallows, so the date text stays empty.
            try {
                long date = Long.parseLong(feed.getLeftCreateTime());
                String dateStr = new SimpleDateFormat("MM/dd").format(new Date(date));
                holder.createDateTv.setText(dateStr);
            } catch (Exception e) {

            }
        }

        // When getIfPerson() is 1, the follow text is hidden with INVISIBLE, which keeps its space
        // in the layout; any other value shows it.
        if (feed.getIfPerson() == 1) {
            holder.ifFollowTv.setVisibility(View.INVISIBLE);
        } else {
            holder.ifFollowTv.setVisibility(View.VISIBLE);

            // A getIfFollow() of 2 shows 关注 in green1; every other value shows 已关注 in gray1.
            if (feed.getIfFollow() == 2) {
                holder.ifFollowTv.setText("关注");
                holder.ifFollowTv.setTextColor(activity.getResources().getColor(R.color.green1));
            } else {
                holder.ifFollowTv.setText("已关注");
                holder.ifFollowTv.setTextColor(activity.getResources().getColor(R.color.gray1));
            }
        }

        if (feed.getFeedData() != null) {
            holder.feedDataTv.setText(feed.getFeedData());
        } else {
            holder.feedDataTv.setText("");
        }

        // The count is wrapped in parentheses, so a count of 12 reads "(12)".
        holder.agreeTv.setText("(" + feed.getDiggCount() + ")");

        // setOnClickListener makes a view clickable again, so this call, made after the handlers
        // are attached, decides whether the icon takes taps. With getIfLike() of 1 the icon shows
        // the liked image and ignores taps, while the like area and count still call onDiggClick.
        if (feed.getIfLike() == 1) {
            holder.agreeIv.setImageResource(R.drawable.icon_feed_agreeed);
            holder.agreeIv.setClickable(false);
        } else {
            holder.agreeIv.setImageResource(R.drawable.icon_feed_agree);
            holder.agreeIv.setClickable(true);
        }

        feed.parseImageBeans();
        List<Feed.ImageBean> imageBeans = feed.getImageBeans();
        // There are only three image slots, and images past the third are not shown. Unused slots
        // are INVISIBLE, so the row height stays the same. A recycled row's slots show the
        // placeholder until this feed's pictures come.
        holder.imageIv1.setImageResource(R.drawable.ic_image);
        holder.imageIv2.setImageResource(R.drawable.ic_image);
        holder.imageIv3.setImageResource(R.drawable.ic_image);
        // A null list is handled like an empty one: all three slots are hidden.
        if (imageBeans == null || imageBeans.size() == 0) {
            holder.imageIv1.setVisibility(View.INVISIBLE);
            holder.imageIv2.setVisibility(View.INVISIBLE);
            holder.imageIv3.setVisibility(View.INVISIBLE);
        } else if (imageBeans.size() == 1)  {
            holder.imageIv1.setVisibility(View.VISIBLE);
            ImageHelper.setImageFromUrl(activity,
                    holder.imageIv1, Urls.getImgURL(imageBeans.get(0).getPath()));
            holder.imageIv2.setVisibility(View.INVISIBLE);
            holder.imageIv3.setVisibility(View.INVISIBLE);
        } else if (imageBeans.size() == 2) {
            holder.imageIv1.setVisibility(View.VISIBLE);
            holder.imageIv2.setVisibility(View.VISIBLE);
            ImageHelper.setImageFromUrl(activity,
                    holder.imageIv1, Urls.getImgURL(imageBeans.get(0).getPath()));
            ImageHelper.setImageFromUrl(activity,
                    holder.imageIv2, Urls.getImgURL(imageBeans.get(1).getPath()));
            holder.imageIv3.setVisibility(View.INVISIBLE);
        } else if (imageBeans.size() >= 3) {
            holder.imageIv1.setVisibility(View.VISIBLE);
            holder.imageIv2.setVisibility(View.VISIBLE);
            holder.imageIv3.setVisibility(View.VISIBLE);
            ImageHelper.setImageFromUrl(activity,
                    holder.imageIv1, Urls.getImgURL(imageBeans.get(0).getPath()));
            ImageHelper.setImageFromUrl(activity,
                    holder.imageIv2, Urls.getImgURL(imageBeans.get(1).getPath()));
            ImageHelper.setImageFromUrl(activity,
                    holder.imageIv3, Urls.getImgURL(imageBeans.get(2).getPath()));
        }

        // A null or empty location shows no text.
        if (feed.getLocation() != null && feed.getLocation().length() > 0) {
            holder.locationTv.setText(feed.getLocation());
        } else {
            holder.locationTv.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder from indexing mData before updateData
        // has supplied a list.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Replaces any earlier listener. Handlers already attached read this field when tapped, so
     * they call the new one.
     */
    public void setOnItemClickListener(FeedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Finds each child view once per inflated row, so binding reuses these references instead of
     * searching the layout again. Being static, it holds no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView userHeadIv;
        TextView userNameTv;
        TextView createDateTv;
        TextView ifFollowTv;
        TextView feedDataTv;
        /**
         * These are the three picture slots that onBindViewHolder fills in order.
         */
        ImageView imageIv1, imageIv2, imageIv3;
        TextView locationTv;
        View agreeV;
        ImageView agreeIv;
        TextView agreeTv;
        ImageView commentIv;
        ImageView shareIv;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            userHeadIv = itemView.findViewById(R.id.civ_comment_user_head);
            userNameTv = itemView.findViewById(R.id.tv_comment_user_name);
            createDateTv = itemView.findViewById(R.id.tv_comment_date);
            ifFollowTv = itemView.findViewById(R.id.tv_if_follow);
            feedDataTv = itemView.findViewById(R.id.tv_comment_data);
            imageIv1 = itemView.findViewById(R.id.iv_feed_img_id1);
            imageIv2 = itemView.findViewById(R.id.iv_feed_img_id2);
            imageIv3 = itemView.findViewById(R.id.iv_feed_img_id3);
            locationTv = itemView.findViewById(R.id.tv_location);
            agreeV = itemView.findViewById(R.id.view_agree);
            agreeIv = itemView.findViewById(R.id.iv_agree);
            agreeTv = itemView.findViewById(R.id.tv_agree_count);
            commentIv = itemView.findViewById(R.id.iv_feed_comment);
            shareIv = itemView.findViewById(R.id.iv_feed_share);
        }
    }
}
