/*
 * Binds a ranking list to rows that show nickname, rank, weight loss and an avatar. updateData
 * replaces the whole list, and getItemCount treats a null list as empty. The avatar is fetched
 * through ImageHelper and set on the activity's UI thread, and the row's tag is used to drop
 * images meant for a row that has since been reused. A click on the agree icon reaches the
 * FeedItemListener with the row position, but only if a listener was set before the row was bound.
 */
package com.selvobex.wmso.adapter;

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
import com.selvobex.wmso.bean.RankBean;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import java.util.List;

/**活跃榜单的适配器
 *
 */
public class ActiveRanksAdapter extends RecyclerView.Adapter<ActiveRanksAdapter.ViewHolder> {
    /**
     * Stays null until updateData; the list is used as given.
     */
    private List<RankBean> mData;
    /**
     * Used to post downloaded bitmaps to the UI thread.
     */
    private Activity activity;
    private FeedItemListener listener;
    public ActiveRanksAdapter(Activity activity){
        this.activity =activity;
    }

    /**
     * Replaces the list and redraws every row, with no per-item change.
     */
    public void updateData(List<RankBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<RankBean> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_rank_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankBean rankBean = mData.get(position);
        holder.userNameTv.setText(rankBean.getNickName());
        // The rank is the position plus one, so the list must already be in rank order; the first
        // item shows 1.
        holder.userRankValueTv.setText(""+(position+1));
        // A negative count shows the text 未减脂, and zero or more shows the count with a g suffix,
        // for example 350 becomes "350g".
        if(rankBean.getWeightLossCount()<0){
            holder.userLossWeightCountTv.setText("未减脂");
        }else{
            holder.userLossWeightCountTv.setText(rankBean.getWeightLossCount()+"g");
        }
        // The bitmap is set through runOnUiThread because the callback may come on another thread.
        // A reused row shows the placeholder until this rank's image comes, and on failure keeps
        // it; an answer for the rank the row showed before is dropped.
        holder.userHeadIv.setImageResource(R.drawable.ic_image);
        // The tag marks which bean the row currently shows; onSuccess compares it by reference.
        holder.userHeadIv.setTag(rankBean);
        ImageHelper.getBitMapFromUrl(Urls.getImgURL(rankBean.getUserImagePath()), new ImageLoadCallBack() {
            @Override
            public void onFailed() {
            }
            @Override
            public void onSuccess(final Bitmap bitmap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.userHeadIv.getTag() == rankBean) {
                            holder.userHeadIv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        if(listener!=null){
            holder.agreeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound.
                    listener.onDiggClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }
    public void setOnItemClickListener(FeedItemListener listener){
        this.listener=listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView userRankValueTv;
        TextView userNameTv;
        TextView userPointsTv;
        TextView userLossWeightCountTv;
        TextView agreeCountTv;
        ImageView userHeadIv;
        ImageView agreeIv;
        /**
         * Refers to the same view that the base class keeps in its own itemView.
         */
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            userRankValueTv=itemView.findViewById(R.id.tv_user_rank_value);
            userNameTv = itemView.findViewById(R.id.tv_coach_name);
            userPointsTv = itemView.findViewById(R.id.tv_user_points);
            userLossWeightCountTv = itemView.findViewById(R.id.tv_user_loss_weight_count);
            userHeadIv = itemView.findViewById(R.id.civ_coach_head);
            agreeCountTv = itemView.findViewById(R.id.tv_agree_count);
            agreeIv = itemView.findViewById(R.id.iv_agree);
        }
    }

}
