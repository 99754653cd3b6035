/*
 * Shows a list of foods, one rv_record_add_foods_item row each, with the food's picture, name and
 * calorie text. update replaces the list and redraws every row. Each bind asks
 * ImageHelper.getBitMapFromUrl for the food's image and tags the image view with that Food, so a
 * late answer only lands on a row still showing the same food. Taps on the add icon go by position
 * to a RecyclerViewListener, provided one was set before the row was bound.
 */
package com.selvobex.wmso.adapter.food;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Food;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import java.util.List;

public class RecordAddFoodAdapter extends RecyclerView.Adapter<RecordAddFoodAdapter.ViewHolder> {

    /**
     * The caller's own list. It is null until update is called, and getItemCount reports that as
     * zero rows.
     */
    private List<Food> data;
    private Activity activity;
    private RecyclerViewListener mListener;
    private int selectedPosition;

    public RecordAddFoodAdapter(Activity activity) {
        this.activity = activity;
    }

    public void update(List<Food> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<Food> getData() {
        return data;
    }

    @NonNull
    @Override
    public RecordAddFoodAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_record_add_foods_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Food food = data.get(position);

        // The callback may run off the main thread, so the bitmap is applied through
        // runOnUiThread. A reused row shows the placeholder until this food's image comes, and on
        // failure keeps it; an answer for the food the row showed before is dropped.
        holder.foodImgIV.setImageResource(R.drawable.ic_image);
        // The callback compares this tag by reference. An equal Food object from a newly supplied
        // list therefore counts as a different item, and an answer requested for the old object is
        // dropped.
        holder.foodImgIV.setTag(food);
        ImageHelper.getBitMapFromUrl(Urls.getImgURL(food.getImagePath()),
                new ImageLoadCallBack() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.foodImgIV.getTag() == food) {
                            holder.foodImgIV.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });

        holder.foodNameTV.setText(food.getName());
        holder.foodKKTV.setText(food.getCalorie() + food.getCalorieUnit());

        // Only the add icon reports a tap, and it gives the position this row was bound at; no
        // other view in the row gets a handler here.
        if (mListener != null) {
            holder.addFoodIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads data before update has been
        // called.
        return data == null ? 0 : data.size();
    }

    public void setRecyclerViewListener(RecyclerViewListener mListener) {
        this.mListener = mListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Declares a callback keyed by a name rather than by a position.
     */
    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    /**
     * Not static, so each holder keeps a reference to its adapter. onBindViewHolder can still read
     * its private fields, because Java lets an enclosing class reach a nested class's private
     * members.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView foodImgIV;
        private TextView foodNameTV;
        private TextView foodKKTV;
        private ImageView addFoodIv;

        public ViewHolder(View itemView) {
            super(itemView);
            foodImgIV = itemView.findViewById(R.id.iv_food_img);
            foodNameTV = itemView.findViewById(R.id.tv_food_name);
            foodKKTV = itemView.findViewById(R.id.tv_food_kk);
            addFoodIv = itemView.findViewById(R.id.iv_add_food);
        }
    }

}
