/*
 * Draws section headers above RecyclerView rows grouped by an id that DecorationCallback supplies.
 * getItemOffsets reserves topGap pixels above each row that starts a group. onDraw paints a
 * three-band header into that space: a gray strip, then a white strip holding the upper-cased
 * group type on the left and the getAllKK text at 70% of the row width, then a thin gray line.
 * Both passes find group starts by comparing each row's group id with the previous row's.
 */
package com.selvobex.wmso.itemDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.selvobex.wmso.R;
import com.selvobex.wmso.util.L;

public class RecordListDecoration extends RecyclerView.ItemDecoration{
    private DecorationCallback callback;

    private Paint paint;
    private Paint paint1;
    private Paint paint2;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;

    /**
     * topGap is the whole header height, topGap1 the upper gray band, topGap2 the lower gray line,
     * and leftGap the indent of the type text.
     */
    private int topGap,topGap1,topGap2,leftGap;

    public RecordListDecoration(Context context, DecorationCallback decorationCallback){
        Resources res=context.getResources();
        callback=decorationCallback;
        paint=new Paint();
        paint.setColor(res.getColor(R.color.white));
        paint1=new Paint();
        paint1.setColor(res.getColor(R.color.gray2));
        textPaint=new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(40);
        ///设置字体颜色
        textPaint.setColor(Color.BLACK);
        textPaint.getFontMetrics(fontMetrics);
        //设置字体对齐
        textPaint.setTextAlign (Paint.Align.LEFT);
        fontMetrics=new Paint.FontMetrics();
        topGap=res.getDimensionPixelSize(R.dimen.sectioned_top);
        topGap1=res.getDimensionPixelSize(R.dimen.gray_top);
        topGap2=res.getDimensionPixelSize(R.dimen.gray_line);
        leftGap=res.getDimensionPixelSize(R.dimen.gray_top);
    }

    /**
     * Gives a group-start row a top offset of topGap and every other row zero, so the header space
     * exists only where onDraw paints.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos=parent.getChildAdapterPosition(view);
        L.i("getItemOffsets："+pos);
        // A negative group id keeps the all-zero offsets that super set, so the row gets no header
        // space.
        if(callback.getGroupId(pos)<0){
            return;
        }
        // Example: group ids 3, 3, 5 give top offsets topGap, 0, topGap.
        if(pos==0||isFirstInGroup(pos)){
            outRect.top=topGap;
        }else {
            outRect.top=0;
        }
    }

    /**
     * Paints header bands into the space from getItemOffsets for each visible child that begins a
     * group; left and right follow the parent's padding, so the bands span the content width.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left=parent.getPaddingLeft();
        int right=parent.getWidth()-parent.getPaddingRight();
        int childCount=parent.getChildCount();
        for (int i=0;i<childCount;i++){
            View view=parent.getChildAt(i);
            int position=parent.getChildAdapterPosition(view);
            // This returns instead of skipping one child, so no header is drawn for this or any
            // later visible child once a negative id appears.
            if(callback.getGroupId(position)<0){
                return;
            }
            // getGroupType must not return null, because toUpperCase is called on it directly.
            String type=callback.getGroupType(position).toUpperCase();
            String kk = callback.getAllKK(position);
            if(position==0||isFirstInGroup(position)){
                // Example: view top 300, topGap 100, topGap1 20, topGap2 2 give gray 200–220,
                // white 220–298 and gray 298–300.
                float top=view.getTop()-topGap+topGap1;
                float bottom=view.getTop();
                float midBottom=view.getTop()-topGap2;
                float topBottom=view.getTop()-topGap;
                float width=view.getWidth()*0.7f;
                c.drawRect(left,topBottom,right,top,paint1);
                c.drawRect(left,top,right,midBottom,paint);
                c.drawRect(left,midBottom,right,bottom,paint1);
                // Both texts share a baseline 30 pixels above the lower gray line.
                c.drawText(type,left+leftGap,midBottom-30, textPaint);
                c.drawText(kk,width,midBottom-30, textPaint);
            }
        }
    }


    /**写该RecyclerView设置Out接口
     *
     */
    public  interface DecorationCallback {
        /**
         * Rows with equal consecutive ids form one section; a negative id marks a row that has no
         * header.
         */
        long getGroupId(int position);
        /**
         * Section label, drawn in upper case.
         */
        String getGroupType(int position);
        /**
         * Second header text, drawn starting at 70% of the row width.
         */
        String getAllKK(int position);
    }

    /**
     * Only adjacent rows are compared, so an id that comes back after a different one starts a new
     * section.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            long prevGroupId = callback.getGroupId(pos - 1);
            long groupId = callback.getGroupId(pos);
            return prevGroupId != groupId;
        }
    }
}
