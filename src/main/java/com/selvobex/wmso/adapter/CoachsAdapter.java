/*
 * Binds coach beans to rows that show the nickname and remark, and reports row clicks as positions
 * to a RecyclerViewListener. updateData swaps the list and redraws every row; a null list counts
 * as zero rows.
 */
package com.selvobex.wmso.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.CoachBean;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.util.List;

/**教练列表adapter
 */
public class CoachsAdapter extends RecyclerView.Adapter<CoachsAdapter.ViewHolder> {
    /**
     * Stays null until updateData; the list is used as given.
     */
    private List<CoachBean> mData;
    private Activity activity;
    private RecyclerViewListener listener;
    public CoachsAdapter(Activity activity){
        this.activity =activity;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void updateData(List<CoachBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<CoachBean> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_coach_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoachBean coachBean = mData.get(position);
        holder.coachNameTv.setText(coachBean.getNickName());
        // The click reports the position captured at bind time, and the listener is read when the
        // click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        if(coachBean.getRemark()!=null){
            coachBean.getRemark();
        }
        // A null remark leaves the text empty, because TextView shows null as an empty string.
        holder.coachDescTv.setText(coachBean.getRemark());
        //todo 设置教练头像
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mData==null?0:mData.size();
    }
    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener=listener;
    }
    public static  class ViewHolder extends RecyclerView.ViewHolder{
        TextView coachNameTv;
        ImageView coachHeadIV;
        TextView coachDescTv;

        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coachNameTv = itemView.findViewById(R.id.tv_coach_name);
            coachHeadIV = itemView.findViewById(R.id.civ_coach_head);
            coachDescTv = itemView.findViewById(R.id.tv_coach_remark);
        }
    }

}
