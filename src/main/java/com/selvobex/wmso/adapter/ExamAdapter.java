/*
 * Shows a list of exam records, one row per record, with a preview picture, organisation name,
 * exam date and either a picture count or a delete button. The caller hands in the list through
 * updateData, and getData returns that same list. Each bind parses the record's image JSON,
 * fetches the first picture through ImageHelper and posts the bitmap to the UI thread via the
 * Activity. Row taps and delete taps report the bound position to the RecyclerViewListener
 * registered with setOnItemClickListener.
 */
package com.selvobex.wmso.adapter;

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
import com.selvobex.wmso.bean.ExamRecord;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.Urls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {

    /**
     * Null until updateData is first called; getItemCount reports 0 while it is null.
     */
    private List<ExamRecord> mData;
    private Activity activity;
    private RecyclerViewListener listener;

    public ExamAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then asks every visible row to rebind.
     */
    public void updateData(List<ExamRecord> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<ExamRecord> getData() {
        return mData;
    }


    @Override
    public ExamAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_examination_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only called for positions below getItemCount, so mData is non-null here.
        final ExamRecord examRecord = mData.get(position);

        // A reused row shows the placeholder until this record's picture comes; an answer for the
        // record the row showed before is dropped.
        holder.examinationImgIV.setImageResource(R.drawable.ic_image);
        holder.examinationImgIV.setTag(examRecord);
        try {
            // The image field holds a JSON array string; only element 0's "path" is used. An empty
            // array makes get(0) throw JSONException, which is caught below, so the row keeps the
            // placeholder.
            String imagePath = ((JSONObject) new JSONArray(examRecord.getImagePath()).get(0)).getString("path");
            ImageHelper.getBitMapFromUrl(Urls.getImgURL(imagePath), new ImageLoadCallBack() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // The bitmap is set inside runOnUiThread so the view is only touched on the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.examinationImgIV.getTag() == examRecord) {
                                holder.examinationImgIV.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    // On failure only a log line is written; the placeholder set above stays.
                    L.e("加载体检报告预览图失败");
                }
            });
        } catch (JSONException e) {
            L.e("转换JSon格式失败");
            e.printStackTrace();
        }

        // Status 1 swaps the count for the delete button; INVISIBLE rather than GONE keeps both
        // views' layout space so the row does not shift.
        if(examRecord.getStatus() == 1){
            holder.picCountTV.setVisibility(View.INVISIBLE);
            holder.deleteTV.setVisibility(View.VISIBLE);
            holder.deleteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemDelete(position);
                    }
                }
            });
        }else{
            holder.picCountTV.setVisibility(View.VISIBLE);
            holder.deleteTV.setVisibility(View.INVISIBLE);
        }

        holder.hospitalNameTV.setText(examRecord.getExamOrg());
        // getExamTime is taken as epoch milliseconds and shown in the device time zone; for
        // example, 0 in a UTC zone gives "1970/01/01".
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd");
        String time  = simpleDateFormat.format(new Date(examRecord.getExamTime()));
        holder.examTimeTV.setText(time);
        List<ExamRecord.ImagePathListBean> images = examRecord.getImagePathList();
        // The count comes from the parsed image list, not the JSON string; for example, three
        // entries give "3张图". getImagePathList must not return null here.
        holder.picCountTV.setText(images.size()+"张图");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null? 0:mData.size();
    }


    /**
     * Looks up each child view once per inflated row, so rebinding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView examinationImgIV;
        TextView hospitalNameTV;
        TextView examTimeTV;
        TextView picCountTV;
        TextView deleteTV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            examinationImgIV = itemView.findViewById(R.id.iv_examination_head);
            hospitalNameTV = itemView.findViewById(R.id.tv_hospital_name);
            examTimeTV = itemView.findViewById(R.id.tv_exam_time);
            picCountTV = itemView.findViewById(R.id.tv_pic_count);
            deleteTV = itemView.findViewById(R.id.tv_exam_del);
        }
    }

    /**
     * May be left unset; both click handlers check for null before calling it.
     */
    public void setOnItemClickListener(RecyclerViewListener listener){
        this.listener = listener;
    }
}
