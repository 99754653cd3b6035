/*
 * Adapter for the food category menu: one text row per FoodsKind, styled by the kind's selected
 * flag, with taps reported to an optional listener. Which item is selected lives in the data, not
 * in the adapter, so a caller sets selected on the kinds and calls upData again to restyle the
 * rows.
 */
package com.selvobex.wmso.adapter.food;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.FoodsKind;

import java.util.List;

/**
 * 食物库左侧的分类菜单，selected 为 1 的分类高亮。
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private List<FoodsKind> data;
    private OnItemClickListener listener;

    public void upData(List<FoodsKind> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list that was given to upData, so callers can change the selected flags on
     * it before refreshing.
     */
    public List<FoodsKind> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_food_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FoodsKind kind = data.get(position);
        holder.nameTV.setText(kind.getName());
        // Any value other than 1 counts as unselected. Selected rows get green text on white, and
        // the others gray text on gray.
        boolean selected = kind.getSelected() == 1;
        holder.nameTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                selected ? R.color.green1 : R.color.gray4));
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                selected ? R.color.white : R.color.gray2));
        // The listener is looked up at tap time, so one set after binding still receives clicks.
        // The id is sent as text (kind 7 gives "7") together with the position captured when the
        // row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick("" + kind.getId(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Shows no rows until upData supplies a list.
        return data == null ? 0 : data.size();
    }

    /**
     * Receives the tapped kind's id as a String and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(String kindId, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.tv_food_menu_name);
        }
    }
}
