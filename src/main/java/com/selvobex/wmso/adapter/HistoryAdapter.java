/*
 * Shows weight history rows with date, weight, fat and body-fat values taken from the caller's
 * list. The list is given in the constructor or updateData and can be read back through getData.
 * Tapping a row passes its position to the listener from setOnItemClickListener.
 */
package com.selvobex.wmso.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.WeightRecord;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private List<WeightRecord> mData;

    private RecyclerViewListener listener;

    /**
     * The list may be null here; getItemCount then returns 0 until updateData supplies one.
     */
    public HistoryAdapter(List<WeightRecord> data){
        this.mData = data;
    }

    public void updateData(List<WeightRecord> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<WeightRecord> getData(){
        return mData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_history_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        //获取当前item
        WeightRecord weight = mData.get(position);
        // createTime is read as epoch milliseconds and formatted in the device time zone as
        // year-month-day.
        Date date = new Date(weight.getCreateTime());
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        holder.createdate.setText(simpleDateFormat.format(date));
        // Concatenating with "" turns the numeric value into text, for example 65.5 becomes
        // "65.5", instead of letting setText treat an int as a resource id.
        holder.weight.setText( weight.getWeight()+ "");
        holder.fat.setText(weight.getFat()+"");
        holder.bodyFat.setText(weight.getBodyFat()+"");

        // The lambda calls the listener without a null check, so setOnItemClickListener must be
        // called before any row is tapped.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
    }


    @Override
    public int getItemCount() {
        return mData == null? 0:mData.size();
    }

    /**
     * Holds the child views looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView createdate;
        TextView weight;
        TextView fat;
        TextView bodyFat;
        ImageView detail;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            createdate = itemView.findViewById(R.id.tv_create_date);
            weight = itemView.findViewById(R.id.tv_weight);
            fat = itemView.findViewById(R.id.tv_fat);
            bodyFat = itemView.findViewById(R.id.tv_body_fat);
            detail = itemView.findViewById(R.id.iv_detial);
        }
    }

    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
