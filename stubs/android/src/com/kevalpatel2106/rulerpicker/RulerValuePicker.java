// 替代实现：RulerPicker（com.kevalpatel2106.rulerpicker），按本项目调用处编写
package com.kevalpatel2106.rulerpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向刻度尺，左右拖动选值，中间竖线处为当前值；每 5 格中刻度，每 10 格长刻度并标数字
 */
public class RulerValuePicker extends View {

    /**
     * The range is fixed at 0–200 with no setter; the library's picker takes it from
     * setMinMaxValue.
     */
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float value;
    private float downX;
    private float downValue;
    private RulerValuePickerListener listener;

    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setValuePickerListener(RulerValuePickerListener listener) {
        this.listener = listener;
    }

    public void selectValue(int selectedValue) {
        value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, selectedValue));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downValue = value;
                break;
            case MotionEvent.ACTION_MOVE:
                value = Math.max(MIN_VALUE, Math.min(MAX_VALUE, downValue - (event.getX() - downX) / (10 * density)));
                invalidate();
                if (listener != null) {
                    listener.onIntermediateValueChange(Math.round(value));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                value = Math.round(value);
                invalidate();
                if (listener != null) {
                    listener.onValueChange((int) value);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = 10 * density;
        float centerX = getWidth() / 2f;
        float height = getHeight();
        int half = (int) (centerX / spacing) + 1;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        for (int i = (int) value - half; i <= (int) value + half + 1; i++) {
            if (i < MIN_VALUE || i > MAX_VALUE) {
                continue;
            }
            float x = centerX + (i - value) * spacing;
            float tick = height * (i % 10 == 0 ? 0.5f : i % 5 == 0 ? 0.35f : 0.2f);
            canvas.drawLine(x, 0, x, tick, paint);
            if (i % 10 == 0) {
                canvas.drawText(String.valueOf(i), x, height - paint.descent(), paint);
            }
        }
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, paint);
    }
}
