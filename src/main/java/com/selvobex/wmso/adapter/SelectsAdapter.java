/*
 * Shows selectable items, each a name with a checkbox whose tick mirrors the item's status (1
 * ticked, 0 not). A user tick writes the new status into the item and rebinds the whole list
 * through updateData. getData returns the same list, so it reflects the choices made.
 */
package com.selvobex.wmso.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.SelectBean;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.util.List;

public class SelectsAdapter extends RecyclerView.Adapter<SelectsAdapter.ViewHolder> {
    private List<SelectBean> mData;

    private RecyclerViewListener listener;


    public void updateData(List<SelectBean> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<SelectBean> getData(){
        return mData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_select_item, parent, false);
        // getItemViewType is not overridden, so viewType is always 0 here.
        ViewHolder viewHolder = new ViewHolder(v, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final SelectBean selectBean = mData.get(position);
        // The tick follows this item's status; the listener of the item the view showed before is
        // taken off first, so setting the tick does not change that item.
        holder.checkCb.setOnCheckedChangeListener(null);
        holder.checkCb.setChecked(selectBean.getStatus() == 1);
        holder.checkCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    selectBean.setStatus(1);
                }else{
                    selectBean.setStatus(0);
                }
                // Puts back the same object at its position and then calls notifyDataSetChanged
                // through updateData, which rebinds every visible row.
                mData.set(position, selectBean);
                updateData(mData);
            }
        });

        // A null name shows as empty text, so a reused row clears the name it showed before.
        String s = selectBean.getName() == null ? "" : selectBean.getName();
        holder.contentTv.setText(s);
    }


    @Override
    public int getItemCount() {
        // Returns 0 until updateData supplies a list.
        return mData == null? 0:mData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView contentTv;
        CheckBox checkCb;
        int type;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.itemView = itemView;
            this.type = type;

            contentTv = itemView.findViewById(R.id.tv_content);
            checkCb = itemView.findViewById(R.id.cb_check);
        }
    }

    /**
     * Stored only; the bind step shown here attaches no handler that calls it.
     */
    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
