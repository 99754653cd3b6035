/*
 * Lists devices, each row showing the machine id and a checkbox. Ticking a box writes ifAdd (1 or
 * 0) straight into that Device object. Because upData keeps the caller's list, getData returns the
 * same objects with the choices recorded on them.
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

import java.util.List;

public class NewDeviceAdapter extends RecyclerView.Adapter<NewDeviceAdapter.ViewHolder> {

    private List<Device> mData;

    public List<Device> getData() {
        return mData;
    }

    /**
     * Stores the given list reference and rebinds all rows.
     */
    public void upData(List<Device> mData){
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_new_devices_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Device device = mData.get(position);
        // When the id is null the text view is left unchanged.
        if(device.getMachineId() != null){
            holder.deviceID.setText(device.getMachineId());
        }
        // The lambda holds this bind's device, so each tick updates the device currently shown in
        // the row.
        holder.cb_status.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                device.setIfAdd(1);
            }else{
                device.setIfAdd(0);
            }
        });
        // After the row's own listener is set, so a reused row's tick follows this device and the
        // device it showed before keeps its choice.
        holder.cb_status.setChecked(device.getIfAdd() == 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        TextView deviceID;
        AppCompatCheckBox cb_status;
        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            deviceID = itemView.findViewById(R.id.tv_device_id);
            cb_status = itemView.findViewById(R.id.cb_status);
        }
    }
}
