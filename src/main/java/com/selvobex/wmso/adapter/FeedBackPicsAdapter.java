/*
 * Shows feedback pictures as bitmaps followed by one extra footer item, which is always the last
 * position. The footer's click calls onFootClick, and each picture's delete icon calls
 * onItemDelete with its position. getItemCount and getItemViewType read mData.size(), so upData
 * must supply a non-null list before the RecyclerView lays out.
 */
package com.selvobex.wmso.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.L;

import java.util.List;

public class FeedBackPicsAdapter extends RecyclerView.Adapter<FeedBackPicsAdapter.ViewHolder>{

    private List<Bitmap> mData;

    private RecyclerViewListener listener;

    /**
     * View-type codes returned by getItemViewType; their values only need to differ from each
     * other.
     */
    private final int NORMAL_TYPE = 0;
    private final int FOOT_TYPE = 1111;

    public void upData(List<Bitmap> mData){
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<Bitmap> getData() {
        return mData;
    }

    @NonNull
    @Override
    public FeedBackPicsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = null;
        // Only the two codes from getItemViewType reach here; any other code leaves v null and
        // only logs it.
        if(viewType == NORMAL_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_feed_back_pics_item, parent, false);
        }else if(viewType == FOOT_TYPE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_feed_back_pics_foot, parent, false);
        }
        if(v == null){
            L.e("feed back list view item is null");
        }

        ViewHolder viewHolder = new ViewHolder(v,viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // With two pictures, positions 0 and 1 are pictures and position 2 is the footer.
        if(getItemViewType(position) == FOOT_TYPE){
            holder.footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFootClick();
                    }
                }
            });
        }else{
            Bitmap bitmap = mData.get(position);
            holder.picIV.setImageBitmap(bitmap);

            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no null check here, so a listener must be registered before a
                    // delete icon can be tapped.
                    listener.onItemDelete(position);
                }
            });
        }
    }

    // The position after the last picture holds the footer item
    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? FOOT_TYPE : NORMAL_TYPE;
    }

    @Override
    public int getItemCount() {
        // The footer adds one item, so an empty list still shows the footer alone.
        return mData.size() + 1;
    }


    /**
     * Only the fields for its own view type are looked up; the fields for the other type stay
     * null.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        ImageView picIV;
        ImageView deleteIV;
        ImageView footView;

        public ViewHolder(View itemView, int itemType) {
            super(itemView);
            this.itemView = itemView;

            if(itemType == NORMAL_TYPE){
                picIV = itemView.findViewById(R.id.iv_pic);
                deleteIV = itemView.findViewById(R.id.iv_pic_delete);
            }else if(itemType == FOOT_TYPE){
                footView = itemView.findViewById(R.id.iv_foot);
            }
        }
    }

    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
