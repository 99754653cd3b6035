/*
 * Binds a list of Visitor objects to rows inflated from rv_visitor_item, each showing the nickname
 * and an icon chosen by the visitor's status. A status of 0 makes the whole row report onItemClick
 * to the listener. Any other status shows a delete icon that reports onItemDelete, while the row
 * itself swallows taps. The listener set through setOnItemClickListener is called without a null
 * check, so it has to be set before rows can be tapped.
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
import com.selvobex.wmso.bean.Visitor;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.util.List;

public class VisitorsAdapter extends RecyclerView.Adapter<VisitorsAdapter.ViewHolder>{
    private List<Visitor> mData;
    private RecyclerViewListener listener;

    public VisitorsAdapter(){
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows zero rows through
     * getItemCount.
     */
    public void updateData(List<Visitor> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<Visitor> getData() {
        return mData;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        TextView nickNameTv;
        ImageView headIv;
        ImageView detial;

        public ViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            nickNameTv= (TextView) itemView.findViewById(R.id.tv_coach_name);
            headIv = (ImageView) itemView.findViewById(R.id.civ_coach_head);
            detial = (ImageView) itemView.findViewById(R.id.iv_detial);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_visitor_item, parent,
                false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            Visitor visitor = mData.get(position);
            holder.nickNameTv.setText(visitor.getNickName());
            if(visitor.getStatus()==0){
                holder.detial.setImageResource(R.mipmap.icon_detail);
                // A recycled view that last held another status drops that row's delete listener,
                // so a tap on the icon reaches the row as on a new view.
                holder.detial.setOnClickListener(null);
                // setOnClickListener on the line above marks the icon clickable again, so
                // clickable is switched off after it to let taps fall through to the row.
                holder.detial.setClickable(false);
                // The position is the one captured at bind time; updateData rebinds all rows, so
                // it stays current after a full data swap.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
            }else{
                holder.detial.setImageResource(R.mipmap.icon_delete);
                // An empty handler replaces any onItemClick handler left from an earlier bind, so
                // on rows with a nonzero status only the icon acts.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                holder.detial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemDelete(position);
                    }
                });
            }

    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
