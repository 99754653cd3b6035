// 替代实现：LoadingDialog（com.xiasuhuei321.loadingdialog），按本项目调用处编写
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈加文字的加载框；loadFailed() 显示失败文字后自动关闭
 */
public class LoadingDialog {

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setPadding(pad, 0, 0, 0);
        textView.setText("加载中...");
        layout.addView(progressBar);
        layout.addView(textView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setLoadingText(String text) {
        textView.setText(text);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }

    public void loadFailed() {
        // Only hides the spinner and changes the text; the library also draws an animated failure
        // mark.
        progressBar.setVisibility(View.GONE);
        textView.setText("加载失败");
        textView.postDelayed(dialog::dismiss, 1000);
    }
}
