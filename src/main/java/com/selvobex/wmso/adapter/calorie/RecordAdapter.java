/*
 * Shows one row per CalorieRecord with its date and styled intake and consumption totals, plus a
 * delete icon whose visibility follows the canDeletable flag. upData and setCanDeletable both call
 * notifyDataSetChanged, so every visible row is rebound with the current list and flag. Taps on
 * the row and on the icon share one handler, which sends the position to the RecyclerViewListener
 * as an item click or a delete.
 */
package com.selvobex.wmso.adapter.calorie;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.CalorieRecord;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
    private List<CalorieRecord> data;
    private boolean canDeletable=false;
    private RecyclerViewListener recyclerViewListener;
    private int selectedPosition;
    public RecordAdapter() {
    }

    public void upData(List<CalorieRecord> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<CalorieRecord> getData() {
        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_calorie_record_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        CalorieRecord calorieRecord = data.get(position);

        Context context = holder.itemView.getContext();


        // One handler serves both views and tells them apart by view id: the delete image's id
        // yields onItemDelete, and any other id, such as the row's, yields onItemClick. With no
        // listener set, taps do nothing.
        View.OnClickListener onClickListener = (v) -> {
            if (recyclerViewListener != null) {
                switch (v.getId()) {
                    case R.id.img_calorie_record_delete:
                        recyclerViewListener.onItemDelete(position);
                        break;
                    default:
                        recyclerViewListener.onItemClick(position);
                        break;
                }
            }
        };

        holder.deleteImg.setOnClickListener(onClickListener);
        holder.itemView.setOnClickListener(onClickListener);

        if (canDeletable) {
            holder.deleteImg.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when deletion is toggled.
            holder.deleteImg.setVisibility(View.INVISIBLE);
        }


        // createTime is read as milliseconds since the epoch and printed as a day in the device's
        // default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calorieRecord.getCreateTime()));
        holder.dateTv.setText(date);

        String intakeText = "摄入" + calorieRecord.getCalorieInTotal() + calorieRecord.getCalorieUnit();
        SpannableStringBuilder intakeTextStyle = new SpannableStringBuilder(intakeText);
        // The span from index 2 to length minus 2 skips the two-character prefix and assumes a
        // two-character unit, so only the number is styled: a total of 350 with unit 千卡 gives
        // 摄入350千卡, length 7, and styles indices 2 to 5, which is 350.
        intakeTextStyle.setSpan(new TextAppearanceSpan(context, R.style.CalorieRecordValue), 2, intakeText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.intakeTv.setText(intakeTextStyle, TextView.BufferType.SPANNABLE);

        String consumeText = "消耗" + calorieRecord.getCalorieOutTotal() + calorieRecord.getCalorieUnit();
        SpannableStringBuilder consumeTextStyle = new SpannableStringBuilder(consumeText);
        // Same range rule as the intake text above, applied to the consumption total.
        consumeTextStyle.setSpan(new TextAppearanceSpan(context, R.style.CalorieRecordValue), 2, consumeText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.consumeTv.setText(consumeTextStyle, TextView.BufferType.SPANNABLE);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setRecylerViewListener(RecyclerViewListener recyclerViewListener){
        this.recyclerViewListener=recyclerViewListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String str);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dateTv;
        private TextView intakeTv;
        private TextView consumeTv;
        private ImageView deleteImg;

        public ViewHolder(View itemView) {
            super(itemView);

            dateTv = (TextView) itemView.findViewById(R.id.tv_calorie_record_date);
            intakeTv = (TextView) itemView.findViewById(R.id.tv_calorie_record_intake);
            consumeTv = (TextView) itemView.findViewById(R.id.tv_calorie_record_consume);
            deleteImg = (ImageView) itemView.findViewById(R.id.img_calorie_record_delete);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public boolean isCanDeletable() {
        return canDeletable;
    }

    /**
     * Changing the flag alone would leave bound rows unchanged, so the whole list is redrawn to
     * show or hide every delete icon.
     */
    public void setCanDeletable(boolean canDeletable) {
        this.canDeletable = canDeletable;
        notifyDataSetChanged();
    }
}
