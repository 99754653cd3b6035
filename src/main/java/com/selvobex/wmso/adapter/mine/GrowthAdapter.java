/*
 * Shows score records in rv_score_item rows, each with a date, a name and a score. updateData
 * replaces the list and redraws every row. Binding copies the three texts straight from the
 * ScoreListBean at that position. Since no images are loaded, the adapter needs no Activity and
 * has no constructor.
 */
package com.selvobex.wmso.adapter.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.mine.ScoreRecords;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.util.List;

public class GrowthAdapter extends RecyclerView.Adapter<GrowthAdapter.ViewHolder> {

    /**
     * The caller's own list. It is null until updateData, and getItemCount reports that as no
     * rows.
     */
    private List<ScoreRecords.ScoreListBean> mData;
    private RecyclerViewListener listener;

    public void updateData(List<ScoreRecords.ScoreListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<ScoreRecords.ScoreListBean> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_score_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ScoreRecords.ScoreListBean scoreListBean = mData.get(position);

        // A null date or name leaves that text view as it was.
        if (scoreListBean.getCreateDate() != null) {
            holder.dateTv.setText(scoreListBean.getCreateDate());
        }

        if (scoreListBean.getName() != null) {
            holder.nameTv.setText(scoreListBean.getName());
        }

        // Joining with an empty string turns the score into text, so setText receives a
        // CharSequence; an int passed on its own would be taken as a resource id. A score of 15
        // shows "15".
        holder.scoreTv.setText("" + scoreListBean.getScore());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never indexes mData before updateData.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView dateTv;
        TextView nameTv;
        TextView scoreTv;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            dateTv = itemView.findViewById(R.id.tv_date);
            nameTv = itemView.findViewById(R.id.tv_name);
            scoreTv = itemView.findViewById(R.id.tv_score);
        }
    }
}
