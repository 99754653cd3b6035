/*
 * Shows up to three of a feed's images in a GridView, one rv_feed_imgs_item cell for each
 * Feed.ImageBean. getView reuses cells through a Holder kept in the cell's tag and loads bitmaps
 * with ImageHelper.getBitMapFromUrl, setting them on the UI thread through the Activity. The image
 * view's tag holds the ImageBean the cell shows now, so a bitmap that arrives after the cell was
 * rebound is not applied. Each cell's height is the grid's height divided by ROW_NUMBER.
 */
package com.selvobex.wmso.adapter.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Feed;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.Urls;

import java.util.List;

public class FeedImagesAdapter extends BaseAdapter {

    private List<Feed.ImageBean> mData;

    private GridView mGv;

    /**
     * Shared by all instances because it is static; it divides the grid height, and it is separate
     * from the limit of three in getCount.
     */
    private static int ROW_NUMBER = 3;
    private FeedItemListener listener;
    private Activity activity;

    public FeedImagesAdapter(GridView gv, Activity activity) {
        mGv = gv;
        this.activity = activity;
    }

    public void updateData(List<Feed.ImageBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<Feed.ImageBean> getData() {
        return mData;
    }

    public void setOnItemClickListener(FeedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Caps the grid at three cells: 5 images give 3, 2 images give 2, and a null list gives 0,
        // so the GridView only asks getView for the first three images.
        return mData == null ? 0 : (mData.size() > 3 ? 3 : mData.size());
    }

    @Override
    public Feed.ImageBean getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final Feed.ImageBean feedImage = mData.get(i);

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated against the grid without attaching to it, so the root's XML params are read
            // and then replaced by those set at the end of getView.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_feed_imgs_item, viewGroup, false);
            holder.iv = convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();

        }
        // A reused cell shows the placeholder until this image comes; an answer for the image the
        // cell showed before is dropped.
        holder.iv.setImageResource(R.drawable.ic_image);
        // The tag is set before the request starts, so the check in the callback compares against
        // the image this bind asked for.
        holder.iv.setTag(feedImage);
        if (feedImage.getPath() != null) {

            final Holder holder1 = holder;

            ImageHelper.getBitMapFromUrl(Urls.getImgURL(feedImage.getPath()), new ImageLoadCallBack() {
                @Override
                public void onSuccess(final Bitmap bitmap) {

                    // Changes the view only on the UI thread, whichever thread delivers the
                    // bitmap.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reference check: if the cell has since been bound to another
                            // ImageBean, this bitmap is dropped even if its path matches.
                            if (holder1.iv.getTag() == feedImage) {
                                holder1.iv.setImageBitmap(bitmap);
                            }
                        }
                    });

                }

                @Override
                public void onFailed() {
                }
            });

        }
        //条目高度 = gridview高度/行数，从而控制图片高度
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mGv.getHeight() / ROW_NUMBER);
        convertView.setLayoutParams(param);

        return convertView;
    }

    class Holder {

        ImageView iv;
    }


}
