/*
 * Binds a list of WeightRecord objects to RecyclerView rows inflated from rv_diary_item, showing a
 * month/day date, a weight and a fat value in each row. Callers swap in a new list with
 * updateData, which redraws every row, and may register a FeedItemListener through
 * setOnItemClickListener. The listener is read at bind time, so rows bound before it is set get no
 * click handler until they are bound again. getItemCount treats a null list as empty, so the
 * adapter can be attached before any data arrives.
 */
package com.selvobex.wmso.adapter.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.WeightRecord;
import com.selvobex.wmso.interfaces.FeedItemListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyDiarysAdapter extends RecyclerView.Adapter<MyDiarysAdapter.ViewHolder> {

    private FeedItemListener listener;
    private List<WeightRecord> mData;

    /**
     * Keeps the caller's list reference as given, so later edits to that list show up only at the
     * next redraw. notifyDataSetChanged makes every visible row rebind.
     */
    public void updateData(List<WeightRecord> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }
    public List<WeightRecord> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.rv_diary_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The position captured here is the one later reported on click.
        final WeightRecord weightRecord= mData.get(position);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

        }


        // Only positive timestamps are formatted, read as milliseconds since the epoch. A value of
        // 0 leaves the date view's current text as it is.
        if (weightRecord.getCreateTime() > 0) {
            // MM/dd uses the default locale and time zone, so a timestamp on the fifth of March
            // shows "03/05".
            holder.createDateTv.setText(new SimpleDateFormat("MM/dd").format(new Date(weightRecord.getCreateTime())));
        }
        // The unit text is appended by string concatenation, so the value appears in Java's
        // default string form just before the unit.
        holder.weightTv.setText(weightRecord.getWeight() + "斤");
        holder.fatTv.setText(weightRecord.getFat() + "斤");

    }
    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so onBindViewHolder is never reached while mData is unset.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(FeedItemListener listener) {
        this.listener = listener;
    }
    /**
     * Looks up the three text views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView createDateTv;
        TextView weightTv;
        TextView fatTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            createDateTv= itemView.findViewById(R.id.tv_diary_date);
            weightTv= itemView.findViewById(R.id.tv_diary_weight);
            fatTv= itemView.findViewById(R.id.tv_diary_fat);



        }

    }
}
