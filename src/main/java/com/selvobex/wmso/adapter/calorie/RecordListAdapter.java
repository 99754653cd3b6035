/*
 * Flattens a list of RecordFood groups into one scrolling list in which each group takes a header
 * row followed by one row per entry in its food record list. getItemCount and getItemViewType walk
 * the groups to size the list and find header positions. getIndex turns a flat position into a
 * group index and an entry index for binding. Headers show a meal label and calorie total; entry
 * rows show a food's image, name, weight and calories, plus a delete icon reported to the
 * GroupRecyclerViewListener with both indices. The Activity is kept so image callbacks can be
 * posted to its UI thread.
 */
package com.selvobex.wmso.adapter.calorie;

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
import com.selvobex.wmso.bean.RecordFood;
import com.selvobex.wmso.interfaces.GroupRecyclerViewListener;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecordFood> data;

    private GroupRecyclerViewListener mListener;
    /**
     * Any two distinct values work here; onCreateViewHolder only compares the type against
     * GROUP_TYPE, so every other value gets an entry row.
     */
    private static int GROUP_TYPE = 0x65;
    private static int ITEM_TYPE = 0x64;
    private Activity activity;
    public RecordListAdapter(Activity activity) {
        this.activity=activity;
    }

    public void upData(List<RecordFood> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<RecordFood> getData() {
        return data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == GROUP_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_calorie_record_group_item, parent, false);
            holder = new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_calorie_record_list_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int[] indexs = getIndex(position);
        RecordFood recordFood = data.get(indexs[0]);

        // Headers take their meal type from the first record, so a group with no records leaves
        // the row's views unchanged.
        if (recordFood.getFoodRecordList() == null || recordFood.getFoodRecordList().size() == 0)
            return;

        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            String typeStr = "";
            // Type codes 1 to 6 map to breakfast, lunch, dinner and the snack after each; any
            // other code gives an empty label.
            switch (recordFood.getFoodRecordList().get(0).getType()) {
                case 1:
                    typeStr = "早餐";
                    break;
                case 2:
                    typeStr = "午餐";
                    break;
                case 3:
                    typeStr = "晚餐";
                    break;
                case 4:
                    typeStr = "早餐加餐";
                    break;
                case 5:
                    typeStr = "午餐加餐";
                    break;
                case 6:
                    typeStr = "晚餐加餐";
                    break;
                default:
                    break;
            }
            groupViewHolder.groupTypeTv.setText(typeStr);
            // The total is shown with a fixed 千卡 unit, unlike entry rows, which use each record's
            // own unit.
            groupViewHolder.groupKKTv.setText(recordFood.getCalorieCount() + "千卡");
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            final RecordFood.FoodRecordListBean recordListBean = recordFood.getFoodRecordList().get(indexs[1]);
            final int[] finalIndexs = indexs;
            // The bitmap arrives through a callback, so it is posted to the activity's UI thread
            // before it touches the view. A reused row shows the placeholder until this food's
            // image comes; an answer for the food the row showed before is dropped.
            viewHolder.foodImgIv.setImageResource(R.drawable.ic_image);
            viewHolder.foodImgIv.setTag(recordListBean);
            // On failure nothing happens, so the row keeps the placeholder set above.
            ImageHelper.getBitMapFromUrl(Urls.getImgURL(recordListBean.getFoodImage()),new ImageLoadCallBack() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder.foodImgIv.getTag() == recordListBean) {
                                viewHolder.foodImgIv.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
                @Override
                public void onFailed() {
                }
            });
            viewHolder.foodNameTv.setText(recordListBean.getFoodName());
            viewHolder.foodCountTv.setText(recordListBean.getFoodWeightTotal() + recordListBean.getFoodWeightUnit());
            viewHolder.foodkkTv.setText(recordListBean.getCalorieTotal() + recordListBean.getCalorieUnit());
            // Status 0 hides the icon and clears its handler, so a recycled row cannot send a
            // delete for an entry that does not allow one.
            if (recordListBean.getStatus() == 0) {
                viewHolder.deleteIv.setVisibility(View.INVISIBLE);
                viewHolder.deleteIv.setOnClickListener(null);
            } else {
                viewHolder.deleteIv.setVisibility(View.VISIBLE);
                viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The indices are those computed at bind time: the group within data, then
                        // the entry within that group's food record list.
                        mListener.onItemDelete(finalIndexs[0], finalIndexs[1]);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int allCounts = 0;
        if (data != null) {
            for (RecordFood food : data) {
                // Each group counts its entries plus one header: groups of 2 and 3 entries give 3
                // + 4 = 7 rows.
                allCounts += food.getFoodRecordList().size() + 1;
            }
        }
        return allCounts;
    }

    @Override
    public int getItemViewType(int position) {
        int groupIndex = 0;
        int type = ITEM_TYPE;
        // data is not checked for null here; RecyclerView asks for view types only at positions
        // below getItemCount, which is 0 when data is null. groupIndex holds each header's flat
        // position: with groups of 2 and 3 entries, headers sit at 0 and 3.
        for (RecordFood food : data) {

            if (position == groupIndex) {
                type = GROUP_TYPE;
                break;
            }
            groupIndex += food.getFoodRecordList().size() + 1;
        }
        return type;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView foodImgIv;
        private TextView foodNameTv;
        private TextView foodCountTv;
        private TextView foodkkTv;
        private ImageView deleteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            foodImgIv = (ImageView) itemView.findViewById(R.id.iv_food_img);
            foodNameTv = (TextView) itemView.findViewById(R.id.tv_food_name);
            foodCountTv = (TextView) itemView.findViewById(R.id.tv_food_count);
            foodkkTv = (TextView) itemView.findViewById(R.id.tv_food_kk);
            deleteIv = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView groupTypeTv;
        private TextView groupKKTv;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            groupTypeTv = (TextView) itemView.findViewById(R.id.tv_record_type);
            groupKKTv = (TextView) itemView.findViewById(R.id.tv_record_all_kk);
        }
    }

    public void setRecyclerViewListener(GroupRecyclerViewListener groupRecyclerViewListener) {
        mListener = groupRecyclerViewListener;
    }

    // 根据position显示组别（index）和角标(index)，将其装在在int[]中
    private int[] getIndex(int positon) {
        // A header position returns its group with entry index 0, and an entry position returns
        // both indices. Tracing groups of 2 and 3 entries, position 4 misses header 0 and entries
        // 1 and 2, so groupIndex becomes 3; it is not header 3 but matches 3 + 1 + 0, giving {1,
        // 0}. Position 3 also gives {1, 0}, so callers tell headers apart by view type. A position
        // past the end returns {0, 0}.
        int[] indexs = {0, 0};
        int groupIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            if (groupIndex == positon) {
                indexs[0] = i;
                break;
            } else {
                for (int j = 0; j < data.get(i).getFoodRecordList().size(); j++) {
                    if (positon == groupIndex + 1 + j) {
                        indexs[0] = i;
                        indexs[1] = j;
                        return indexs;
                    }
                }
                groupIndex += data.get(i).getFoodRecordList().size() + 1;
            }
        }
        return indexs;
    }
}
