// 替代实现：SuperDialog（com.mylhyl.superdialog），按本项目调用处编写
package com.mylhyl.superdialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * 列表加取消按钮的对话框，build() 即显示
 */
public class SuperDialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    public static class Builder {

        private final AlertDialog.Builder builder;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            // Takes any Context and builds a platform AlertDialog, where the library builds a
            // DialogFragment from a FragmentActivity.
            builder = new AlertDialog.Builder(context);
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setItems(List<String> items, OnItemClickListener listener) {
            builder.setItems(items.toArray(new String[0]), (dialog, which) -> listener.onItemClick(which));
            return this;
        }

        public Builder setNegativeButton(String text, OnClickNegativeListener listener) {
            builder.setNegativeButton(text, (dialog, which) -> {
                if (listener != null) {
                    listener.onClick();
                }
            });
            return this;
        }

        public AlertDialog build() {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }
}
