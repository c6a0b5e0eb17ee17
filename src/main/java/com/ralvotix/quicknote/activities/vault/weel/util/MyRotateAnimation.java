package com.ralvotix.quicknote.activities.vault.weel.util;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A RotateAnimation that remembers the angle it last applied, so the wheel's current position can
 * be read while it turns (GameActivity samples it from a timer to tick the pointer).
 */
public class MyRotateAnimation extends RotateAnimation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private volatile float mDegrees;

    public MyRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                             int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mDegrees = fromDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        mDegrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
    }

    public float getDegrees() {
        return mDegrees;
    }
}
