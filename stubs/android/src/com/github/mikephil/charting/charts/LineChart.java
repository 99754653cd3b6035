// 替代实现：MPAndroidChart（com.github.mikephil.charting）的折线图，按本项目调用处编写
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;
import java.util.Locale;

/**
 * 把 LineData 的点按数值范围缩放到视图内画成折线；X 轴标签取数据点的 x，经格式化后显示。
 * 不支持手势缩放与平移。
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private Description description = new Description();
    private LineData data;
    private float minX, maxX, minY, maxY, left, top, right, bottom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Ignored here; in MPAndroidChart this sets minimum zoom factors, so the chart opens zoomed
     * in.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * No legend is drawn, so LineDataSet labels go unused, and nothing is shown without data;
     * MPAndroidChart draws a legend by default and shows "No chart data available." when there is
     * no data.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty() || data.getDataSets().get(0).entries.isEmpty()) {
            return;
        }
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.entries) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        maxX = Math.max(maxX + xAxis.spaceMax, minX + 1);
        float space = Math.max((maxY - minY) * 0.1f, 1);
        minY -= space;
        maxY += space;
        float text = paint.getTextSize() + 4 * dp;
        boolean xLabels = xAxis.enabled && xAxis.drawLabels;
        left = 8 * dp + (axisLeft.enabled && axisLeft.drawLabels ? 4 * text : 0);
        right = getWidth() - 8 * dp - (axisRight.enabled && axisRight.drawLabels ? 4 * text : 0);
        top = 8 * dp + (xLabels && xAxis.position == XAxis.XAxisPosition.TOP ? text : 0);
        bottom = getHeight() - 8 * dp - (xLabels && xAxis.position == XAxis.XAxisPosition.BOTTOM ? text : 0);

        paint.setStrokeWidth(dp);
        drawYAxis(canvas, axisLeft, left, Paint.Align.RIGHT, left - 4 * dp);
        drawYAxis(canvas, axisRight, right, Paint.Align.LEFT, right + 4 * dp);
        if (xAxis.enabled) {
            float axisY = xAxis.position == XAxis.XAxisPosition.BOTTOM ? bottom : top;
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, axisY, right, axisY, paint);
            List<Entry> entries = data.getDataSets().get(0).entries;
            // X labels sit on every step-th entry of the first data set, whereas MPAndroidChart
            // spaces them at rounded intervals across the x range.
            int step = (entries.size() + xAxis.labelCount - 1) / xAxis.labelCount;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < entries.size(); i += step) {
                float x = px(entries.get(i).getX());
                if (xAxis.drawGridLines) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (xAxis.drawLabels) {
                    float textY = axisY == bottom ? bottom + text : top - 4 * dp;
                    canvas.drawText(xAxis.valueFormatter.getFormattedValue(entries.get(i).getX(), xAxis), x, textY, paint);
                }
            }
        }

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            Entry prev = null;
            for (Entry e : set.entries) {
                if (prev == null) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else if (set.mode == LineDataSet.Mode.CUBIC_BEZIER) {
                    float midX = (px(prev.getX()) + px(e.getX())) / 2;
                    path.cubicTo(midX, py(prev.getY()), midX, py(e.getY()), px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
                prev = e;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            paint.setColor(set.color);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.entries) {
                paint.setColor(set.circleColor);
                canvas.drawCircle(px(e.getX()), py(e.getY()), 4 * dp, paint);
                if (set.drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 2 * dp, paint);
                }
                if (set.drawValues) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(String.format(Locale.getDefault(), "%.1f", e.getY()), px(e.getX()), py(e.getY()) - 6 * dp, paint);
                }
            }
        }
        if (description.enabled) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, right, bottom - 4 * dp, paint);
        }
    }

    /** 竖轴线，labelCount 条均分的网格线与数值标签 */
    private void drawYAxis(Canvas canvas, AxisBase axis, float axisX, Paint.Align align, float textX) {
        if (!axis.enabled) {
            return;
        }
        paint.setColor(Color.GRAY);
        paint.setTextAlign(align);
        canvas.drawLine(axisX, top, axisX, bottom, paint);
        for (int i = 0; i < axis.labelCount; i++) {
            float value = minY + (maxY - minY) * i / Math.max(axis.labelCount - 1, 1);
            float y = py(value);
            if (axis.drawGridLines) {
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axis.drawLabels) {
                canvas.drawText(axis.valueFormatter.getFormattedValue(value, axis), textX, y, paint);
            }
        }
    }

    private float px(float x) {
        return left + (x - minX) / (maxX - minX) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - minY) / (maxY - minY) * (bottom - top);
    }
}
