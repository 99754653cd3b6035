/*
 * RecyclerView adapter that shows one row per Weight, with date, weight, fat and body fat, using
 * the rv_history_item layout. The list is set in the constructor or replaced whole by updateData,
 * which redraws every row; a null list shows no rows.
 */
package com.selvobex.wmso.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Weight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 称重历史列表（控制计划页），与 HistoryAdapter 同一条目布局，数据为 Weight。
 */
public class WeightHistoryAdapter extends RecyclerView.Adapter<WeightHistoryAdapter.ViewHolder> {
    private List<Weight> mData;

    public WeightHistoryAdapter(List<Weight> data){
        this.mData = data;
    }

    /**
     * Keeps the reference it is given rather than a copy and refreshes all rows. Later edits to
     * that list appear only after another notify.
     */
    public void updateData(List<Weight> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_history_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Weight weight = mData.get(position);
        // 列表接口的 createTime 是毫秒数（Weight 中为字符串），与 HistoryAdapter 一样显示为日期
        holder.createdate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(weight.getCreateTime()))));
        // Concatenating with an empty string turns each value into text, with no rounding and no
        // unit.
        holder.weight.setText(weight.getWeight() + "");
        holder.fat.setText(weight.getFat() + "");
        holder.bodyFat.setText(weight.getBodyFat() + "");
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the constructor or to updateData.
        return mData == null? 0:mData.size();
    }

    /**
     * Caches the row's four TextViews so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView createdate;
        TextView weight;
        TextView fat;
        TextView bodyFat;
        public ViewHolder(View itemView) {
            super(itemView);
            createdate = itemView.findViewById(R.id.tv_create_date);
            weight = itemView.findViewById(R.id.tv_weight);
            fat = itemView.findViewById(R.id.tv_fat);
            bodyFat = itemView.findViewById(R.id.tv_body_fat);
        }
    }
}
