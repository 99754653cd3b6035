/*
 * Lists UserDiary entries in a RecyclerView, one rv_diary_item row each, showing a date, a weight
 * and a fat value. updateData replaces the list and redraws every row. A FeedItemListener set
 * before binding receives taps on the whole row by position.
 */
package com.selvobex.wmso.adapter.community;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.UserDiary;
import com.selvobex.wmso.interfaces.FeedItemListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiarysAdapter extends RecyclerView.Adapter<DiarysAdapter.ViewHolder> {

    /**
     * Kept by reference; null gives zero rows through getItemCount.
     */
    private List<UserDiary> mData;
    private FeedItemListener listener;

    public void updateData(List<UserDiary> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<UserDiary> getData() {
        return mData;
    }

    @Override
    public DiarysAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_diary_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DiarysAdapter.ViewHolder holder, int position) {

        final UserDiary userDiary = mData.get(position);

        // Only the whole row reports taps; these rows have no separate head image or title to
        // click.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });

        }

        // Only positive times are formatted, as milliseconds since the epoch shown as MM/dd in the
        // default locale and time zone, so a timestamp on March 7 shows 03/07; zero or a negative
        // value leaves the date view unchanged.
        if (userDiary.getCreateTime() > 0) {

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            String dateString = sdf.format(new Date(userDiary.getCreateTime()));
            holder.createDateTv.setText(dateString);
        }

        // Each value is turned into its own string form with 斤 appended, so a weight of 60 shows
        // as 60斤; these two labels are set on every bind.
        holder.weightTv.setText(userDiary.getWeight()+"斤");
        holder.fatTv.setText(userDiary.getFat()+"斤");

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(FeedItemListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        TextView createDateTv;
        TextView weightTv;
        TextView fatTv;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            createDateTv = itemView.findViewById(R.id.tv_diary_date);
            weightTv = itemView.findViewById(R.id.tv_diary_weight);
            fatTv = itemView.findViewById(R.id.tv_diary_fat);
        }
    }
}
