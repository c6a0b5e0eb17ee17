/*
 * Shows the pause dialog of the block puzzle: full width, full screen, transparent background and
 * animated. All four buttons route through onClick, which forwards the clicked view to the
 * listener from setOnClickListener and then dismisses the dialog. A cancel by the back key or an
 * outside tap also goes through onClick, with a null view, so the listener can tell a cancel apart
 * from a button press.
 */
package com.ralvotix.quicknote.activities.vault.blockpuzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralvotix.quicknote.R;

/**
 * 暂停对话框
 */
public class DialogBlockPause extends DialogFragment implements View.OnClickListener {
    /**
     * Receives every button click. While it is null, a click only dismisses the dialog.
     */
    private View.OnClickListener onClickListener;

    public DialogBlockPause() {
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle savedInstanceState) {
        // 对话框窗口无标题栏
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 对话框居中
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // 对话框宽占满
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is set through the attributes here and again by setLayout below, which also
        // gives the height as wrap content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // 对话框全屏
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 对话框背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 对话框动画风格
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;

        // 无导航栏
        if (Build.VERSION.SDK_INT >= 19)
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        // 加载视图
        View vw = pInflater.inflate(R.layout.block_pause_dialog, null);
        // 可以点返回键或点击外部取消
        setCancelable(true);

        // Each button is looked up and null-checked, so a layout without one of them still works.
        Button homeButton = vw.findViewById(R.id.homeButton);
        if (homeButton != null)
            homeButton.setOnClickListener(this);

        Button paletteButton = vw.findViewById(R.id.paletteButton);
        if (paletteButton != null)
            paletteButton.setOnClickListener(this);

        Button resetButton = vw.findViewById(R.id.resetButton);
        if (resetButton != null)
            resetButton.setOnClickListener(this);

        Button continueButton = vw.findViewById(R.id.continueButton);
        if (continueButton != null)
            continueButton.setOnClickListener(this);

        vw.findViewById(R.id.themeMainLayout);

        return vw;
    }

    /**
     * 事件委托
     * @param onClickListener 点击事件
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Must be set before the dialog is shown, or earlier clicks are not forwarded.
        this.onClickListener = onClickListener;
    }

    /**
     * 按钮点击
     * @param view 视图
     */
    public void onClick(View view) {
        // The listener runs before dismiss is called, so it sees the dialog still attached.
        if (onClickListener != null)
            onClickListener.onClick(view);

        dismiss();
    }

    @Override
    public void onCancel(DialogInterface pDialog) {
        // A cancel is reported to the listener as a click with a null view.
        onClick(null);
    }
}
