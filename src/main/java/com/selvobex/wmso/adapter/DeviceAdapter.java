/*
 * Lists devices with a two-digit number and the machine id, and picks the row's controls from two
 * fields. Editable 0 shows a delete button and a default label, while any other value shows a
 * checkbox. State 2 marks the default device in both layouts. Clicks report positions to the
 * RecyclerViewListener through onItemClick and onItemDelete.
 */
package com.selvobex.wmso.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Device;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.util.List;

/**设备列表适配器
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>{
    /**
     * Stays null until upData; getItemCount treats null as empty.
     */
    private List<Device> mData;
    private RecyclerViewListener listener;

    public void upData(List<Device> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<Device> getData() {
        return mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_devices_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = mData.get(position);
        // Numbering starts at 00: position 3 shows "03", and position 100 shows "100", because
        // %02d only pads.
        holder.deviceNum.setText(String.format("%02d",position));
        holder.deviceID.setText(device.getMachineId());
        // The listener is read at click time, and position is the one captured at bind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
        holder.deleteDevice.setOnClickListener(v-> {
                listener.onItemDelete(position);
        });
        // With editable 0 the delete button shows and the checkbox hides; the delete listener set
        // here replaces the one set just above and checks for null.
        if(device.getEditable()==0){
            holder.deleteDevice.setVisibility(View.VISIBLE);
            holder.cbStatus.setVisibility(View.INVISIBLE);
            holder.deleteDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemDelete(position);
                    }
                }
            });
            // State 2 shows the default label and requests focus for the row; other states hide
            // the label and clear focus.
            if(device.getState()==2){
                holder.itemView.requestFocus();
                holder.defaultDevice.setVisibility(View.VISIBLE);
            }else{
                holder.defaultDevice.setVisibility(View.INVISIBLE);
                holder.itemView.clearFocus();
            }
        }else{
            // Any other editable value hides the delete button and the label and shows the
            // checkbox, checked only for state 2. Each branch sets all three controls, so a reused
            // row does not keep the other layout's state.
            holder.defaultDevice.setVisibility(View.INVISIBLE);
            holder.deleteDevice.setVisibility(View.INVISIBLE);
            holder.cbStatus.setVisibility(View.VISIBLE);
            if(device.getState()==2){
                holder.itemView.requestFocus();
                holder.cbStatus.setChecked(true);
            }else{
                holder.cbStatus.setChecked(false);
                holder.itemView.clearFocus();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mData==null?0:mData.size();
    }
    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener=listener;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView deleteDevice;
        TextView defaultDevice;
        TextView deviceNum;
        TextView deviceID;
        View itemView;
        AppCompatCheckBox cbStatus;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            deviceNum=itemView.findViewById(R.id.tv_device_num);
            deviceID=itemView.findViewById(R.id.tv_device_id);
            deleteDevice=itemView.findViewById(R.id.tv_delete_device);
            defaultDevice=itemView.findViewById(R.id.tv_default_device);
            cbStatus = itemView.findViewById(R.id.cb_status);
        }
    }
}
