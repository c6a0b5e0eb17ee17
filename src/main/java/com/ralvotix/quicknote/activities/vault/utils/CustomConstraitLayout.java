package com.ralvotix.quicknote.activities.vault.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout button that shows when it is disabled: it and its children dim and take no clicks. */
public class CustomConstraitLayout extends ConstraintLayout {

    public CustomConstraitLayout(Context context) {
        super(context);
    }

    public CustomConstraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }
}
