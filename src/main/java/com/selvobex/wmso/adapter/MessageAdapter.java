/*
 * Shows messages with a title line, date and content from the list given through updateData. The
 * title view is filled from the message's getUrl value. Rows get no click handler in the bind
 * step.
 */
package com.selvobex.wmso.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.MessageBean;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private List<MessageBean> mData;

    private RecyclerViewListener listener;


    /**
     * Stores the caller's list itself and rebinds every row.
     */
    public void updateData(List<MessageBean> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<MessageBean> getData(){
        return mData;
    }


    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_message_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.ViewHolder holder, final int position) {

        //获取当前item
        MessageBean messageBean = mData.get(position);
        // The title view shows getUrl, not a separate title field.
        holder.titleTV.setText(messageBean.getUrl());


        // createTime is epoch milliseconds, shown as year-month-day in the device time zone.
        holder.dateTV.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(messageBean.getCreateTime())));
        holder.contentTV.setText(messageBean.getContent());

    }


    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set yet.
        return mData == null? 0:mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView titleTV;
        TextView dateTV;
        TextView contentTV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleTV = itemView.findViewById(R.id.tv_message_title);
            dateTV = itemView.findViewById(R.id.tv_message_date);
            contentTV = itemView.findViewById(R.id.tv_message_content);
        }
    }

    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
