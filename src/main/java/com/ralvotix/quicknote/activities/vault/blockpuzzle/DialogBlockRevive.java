/*
 * Shows the revive dialog, which offers a ten-second chance to continue the game. The best and
 * current scores come in through setters and are drawn when the view is built, and a
 * CountDownTimer started at the same moment shows the remaining seconds. Button clicks, a cancel
 * and the timer running out all end in onClick. onClick dismisses the dialog, stops the timer and
 * forwards the view to the listener, with null for a timeout or a cancel. Between
 * onSaveInstanceState and the next onCreateView, onClick does nothing, so dismiss is never called
 * after state is saved, when a fragment transaction would throw.
 */
package com.ralvotix.quicknote.activities.vault.blockpuzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.util.concurrent.TimeUnit;

/**
 * 复活对话框
 */
public class DialogBlockRevive extends DialogFragment implements View.OnClickListener {
    /**
     * While this is null, a click only dismisses and stops the timer.
     */
    private View.OnClickListener onClickListener;
    /**
     * 最好分数
     */
    private int bestScore;
    /**
     * 当前分数
     */
    private int currentScore;
    /**
     * 计时器
     */
    private CountDownTimer countTimer;
    /**
     * 显示复活计数
     */
    private TextView reviveCounter;

    /**
     * True from onSaveInstanceState until the view is created again.
     */
    private boolean saveInstanceStateInProgress = false;


    public DialogBlockRevive() {
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle savedInstanceState) {
        // A new view means the fragment is active again, so clicks are accepted once more.
        saveInstanceStateInProgress = false;
        // 对话框窗口无标题栏
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 对话框居中
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // 对话框宽占满
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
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
        View vw = pInflater.inflate(R.layout.block_revive_dialog, null);
        // 可以点返回键或点击外部取消
        setCancelable(true);

        // The scores are read only here, so the setters must be called before the view is created;
        // later calls do not update the shown text.
        TextView bestScoreView = vw.findViewById(R.id.bestScoreNumber);
        if (bestScoreView != null)
            bestScoreView.setText(String.valueOf(bestScore));

        TextView currentScoreView = vw.findViewById(R.id.currentScoreNumber);
        if (currentScoreView != null)
            currentScoreView.setText(String.valueOf(currentScore));

        // The revive area is a clickable ConstraintLayout and cancel is a Button; both go to
        // onClick.
        ConstraintLayout reviveButton = vw.findViewById(R.id.reviveButton);
        if (reviveButton != null)
            reviveButton.setOnClickListener(this);

        Button cancelButton = vw.findViewById(R.id.cancelButton);
        if (cancelButton != null)
            cancelButton.setOnClickListener(this);

        // The background drawable comes from SharedPref for the inflater's context.
        View background = vw.findViewById(R.id.themeMainLayout);
        if (background != null)
            background.setBackground(SharedPref.getBackgroundDrawable(pInflater.getContext()));

        reviveCounter = vw.findViewById(R.id.reviveCounter);

        // Runs for 10000 ms with a tick every 500 ms. toSeconds truncates, so 9499 ms left shows 9
        // and 499 ms shows 0.
        countTimer = new CountDownTimer(10000, 500) {
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null)
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }

            public void onFinish() {
                // The field is cleared first, so the cancelCountTimer call inside onClick finds
                // nothing left to cancel.
                countTimer = null;
                // A timeout reaches the listener as a null view, the same as a cancel.
                onClick(null);
            }
        }.start();

        return vw;
    }

    /**
     * 事件委托
     * @param onClickListener 点击事件
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onDestroyView() {
        // The countdown belongs to this view; a new view starts its own.
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here on, clicks and the timer finishing are ignored until onCreateView runs again.
        saveInstanceStateInProgress = true;
    }

    /**
     * 按钮点击
     * @param view 视图
     */
    public void onClick(View view) {
        // While state is saved, the listener is not notified either, so such a click or timeout is
        // lost.
        if(saveInstanceStateInProgress) return;
        // Order of steps: dismiss first, then stop the timer, then notify the listener.
        dismiss();
        cancelCountTimer();
        if (onClickListener != null)
            onClickListener.onClick(view);

    }

    @Override
    public void onCancel(DialogInterface pDialog) {
        // The timer is cancelled here and again inside onClick; the second call does nothing
        // because the field is already null.
        cancelCountTimer();
        onClick(null);
    }

    /**
     * 当复活时投放最高分
     * @param bestScore 最高分
     */
    public void setBestScore(int bestScore) {
        // Read only in onCreateView; see the note there on call order.
        this.bestScore = bestScore;
    }

    /**
     * 当逃生时传送当前分数
     * @param currentScore 本分数
     */
    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    private void cancelCountTimer() {
        // The null check, together with clearing the field, makes repeated calls harmless.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
