/*
 * Shows a dialog with a fixed layout and forwards its dismissal to one optional listener, which
 * the caller sets before show(manager). Dismissal from any cause reaches the listener, since
 * onDismiss runs both for dismiss() calls and for cancels.
 */
package com.selvobex.wmso.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvobex.wmso.R;

/**
 * 称重中弹窗：扫描体脂秤时显示，收到数据后由调用方关闭。
 * 关闭（包括用户返回或点外部取消）时回调 OnDismissListener，调用方借此停止扫描。
 */
public class WeightDialogFragment extends DialogFragment {

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Uses one fixed tag, so the fragment can be found again through the manager by that tag.
     */
    public void show(FragmentManager manager) {
        show(manager, "WeightDialogFragment");
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_weight, container, false);
    }

    /**
     * The listener is a plain field, so a fragment recreated by the system has none, and the null
     * check then skips the call.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
