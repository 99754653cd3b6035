/*
 * Lists free activities with a round image, title, sign-up count, a status label and a joined/view
 * label. The list comes in through setData and is read back with getData. Each bind resets the
 * image to a placeholder, starts an image fetch and posts the result to the UI thread through the
 * Activity, using the view tag to drop stale results. Status and sign-up flags choose the text,
 * colour and background from app resources.
 */
package com.selvobex.wmso.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.ActiveBean;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FreeActivesAdapter extends RecyclerView.Adapter<FreeActivesAdapter.ViewHolder> {

    /**
     * Null until setData is called; getItemCount returns 0 meanwhile.
     */
    private List<ActiveBean> freeActives;

    private Activity activity;

    private RecyclerViewListener listener;


    /**
     * The Activity is kept only to run image results on its UI thread.
     */
    public FreeActivesAdapter(Activity activity){
        this.activity = activity;
    }

    public List<ActiveBean> getData(){
        return freeActives;
    }

    public void setData(List<ActiveBean> freeActives){
        this.freeActives = freeActives;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FreeActivesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_free_active_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        ActiveBean activeBean = freeActives.get(position);
        // A reused row shows the placeholder until this activity's image comes; an answer for the
        // activity the row showed before is dropped.
        holder.activeImgCiv.setImageResource(R.drawable.ic_image);
        holder.activeImgCiv.setTag(activeBean);
        // getImagePath is used as a single path, unlike the JSON array in the exam list.
        ImageHelper.getBitMapFromUrl(Urls.getImgURL(activeBean.getImagePath()), new ImageLoadCallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.activeImgCiv.getTag() == activeBean) {
                            holder.activeImgCiv.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
        // The title is written only when present.
        if(activeBean.getTitle() != null){
            holder.activeTitleTV.setText(activeBean.getTitle());
        }
        // String.valueOf is needed because a bare int passed to setText would be read as a
        // resource id.
        holder.activePeopleCountsTv.setText(String.valueOf(activeBean.getSignUpNum()));
        Resources resources = holder.itemView.getContext().getResources();
        // The listener is read at bind time, so rows bound before setRecycleViewListener get no
        // click handler until they are bound again.
        if(listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
        }
        // Status 1 is shown in green and anything else in gray. A non-null getStatus_s text
        // replaces the default label in both branches.
        if(activeBean.getStatus() == 1){
            String statusStr;
            if(activeBean.getStatus_s() == null){
                statusStr = "进行中";
            }else{
                statusStr = activeBean.getStatus_s();
            }
            holder.activeStatusTv.setTextColor(resources.getColor(R.color.green1));
            holder.activeStatusTv.setText(statusStr);
        }else{
            String statusStr;
            if(activeBean.getStatus_s() == null){
                statusStr = "已结束";
            }else{
                statusStr = activeBean.getStatus_s();
            }
            holder.activeStatusTv.setTextColor(resources.getColor(R.color.gray1));
            holder.activeStatusTv.setText(statusStr);
        }
        // ifSignUp 1 shows "已加入" in gray; any other value shows "查看" in green with the unsigned
        // background.
        if(activeBean.getIfSignUp() == 1){
            holder.activeIfSignUpTv.setTextColor(resources.getColor(R.color.gray1));
            holder.activeIfSignUpTv.setBackground(resources.getDrawable(R.drawable.bg_free_actives_status_signup_tv));
            holder.activeIfSignUpTv.setText("已加入");
        }else{
            holder.activeIfSignUpTv.setTextColor(resources.getColor(R.color.green1));
            holder.activeIfSignUpTv.setBackground(resources.getDrawable(R.drawable.bg_free_actives_status_unsign_tv));
            holder.activeIfSignUpTv.setText("查看");
        }
    }

    @Override
    public int getItemCount() {
        return freeActives == null ? 0 : freeActives.size();
    }

    /**
     * Caches the five child views per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView activeImgCiv;
        private TextView activeTitleTV;
        private TextView activePeopleCountsTv;
        private TextView activeStatusTv;
        private TextView activeIfSignUpTv;
        public ViewHolder(View itemView) {
            super(itemView);
            activeImgCiv = itemView.findViewById(R.id.civ_free_acitive_img);
            activeTitleTV = itemView.findViewById(R.id.tv_free_active_title);
            activePeopleCountsTv = itemView.findViewById(R.id.tv_free_active_signup_counts);
            activeStatusTv = itemView.findViewById(R.id.tv_free_active_status);
            activeIfSignUpTv = itemView.findViewById(R.id.tv_free_active_if_signup);
        }
    }

    /**
     * Call this before setData, or before rows are bound, so that click handlers get attached.
     */
    public void setRecycleViewListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
