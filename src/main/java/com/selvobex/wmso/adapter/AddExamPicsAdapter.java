/*
 * Shows a header cell followed by one cell per bitmap. Position 0 is the header, so list item i
 * sits at adapter position i+1, and the count is the list size plus one; an empty list still shows
 * the header. A header click calls onHeadClick, and a delete click calls onItemDelete on the
 * RecyclerViewListener.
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

import java.util.ArrayList;
import java.util.List;

/**添加体检报告图片
 *
 */
public class AddExamPicsAdapter extends RecyclerView.Adapter<AddExamPicsAdapter.ViewHolder>{
    /**
     * View type ids; they only need to differ from each other.
     */
    private final int NORMAL_TYPE=0;
    private final int HEAD_TYPE =1111;
    private List<Bitmap> mData;
    private RecyclerViewListener listener;
    public AddExamPicsAdapter(){
        // Starts with an empty list so getItemCount works before upData is called.
        mData =new ArrayList<>();

    }

    /**
     * The list passed in must not be null, because getItemCount calls size on it.
     */
    public void upData(List<Bitmap> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<Bitmap> getData() {
        return mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        if(viewType==NORMAL_TYPE){
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_feed_back_pics_item,parent,false);
        }else if(viewType == HEAD_TYPE){
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_feed_back_pics_head,parent,false);
        }
        if(v==null){
            L.e("feed back list view item is null");
        }
        ViewHolder viewHolder = new ViewHolder(v,viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener is read at click time, so a listener set after binding is still used for
        // the header.
        if(getItemViewType(position)==HEAD_TYPE){
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(listener!=null){
                       listener.onHeadClick();
                   }
                }
            });
        }else{
            // Shifts the index by one for the header, so position 1 shows mData.get(0).
            Bitmap bitmap =mData.get(position-1);
            holder.picIV.setImageBitmap(bitmap);
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position, which is the list index plus one; deleting the
                    // first picture reports 1.
                    listener.onItemDelete(position);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a picture.
        return position==0?HEAD_TYPE:NORMAL_TYPE;
    }

    @Override
    public int getItemCount() {
        return mData.size()+1;
    }
    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener=listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        ImageView picIV;
        ImageView deleteIV;
        ImageView headView;

        /**
         * itemType decides which views are looked up, so picIV and deleteIV are null in the header
         * holder and headView is null in picture holders.
         */
        public ViewHolder(View itemView,int itemType) {
            super(itemView);
            this.itemView=itemView;
            if(itemType==NORMAL_TYPE){
                picIV =itemView.findViewById(R.id.iv_pic);
                deleteIV =itemView.findViewById(R.id.iv_pic_delete);
            }else if(itemType==HEAD_TYPE){
                headView=itemView.findViewById(R.id.iv_head);
            }

        }
    }
}
