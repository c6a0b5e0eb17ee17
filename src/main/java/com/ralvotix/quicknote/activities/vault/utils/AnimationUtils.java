package com.ralvotix.quicknote.activities.vault.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * View animations shared by the screens. Everything runs through View.startAnimation, so a caller
 * stops a repeating animation with clearAnimation().
 */
public class AnimationUtils {

    private static AnimationUtils instance;

    public static AnimationUtils getInstance() {
        if (instance == null) {
            instance = new AnimationUtils();
        }
        return instance;
    }

    // Slides the view in from below its bottom edge; the view is VISIBLE from the start.
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animate.setDuration(300);
        view.startAnimation(animate);
    }

    // Slides the view out below its bottom edge; the view is INVISIBLE at once (the parent still draws the slide).
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animate.setDuration(300);
        view.startAnimation(animate);
        view.setVisibility(View.INVISIBLE);
    }

    // Pulses the view between its size and scale, without end.
    public void scaleAnim(View view, float scale) {
        view.startAnimation(scale(scale, 1000, Animation.INFINITE));
    }

    // Turns the view round without end, one turn per duration, pulsing to scale meanwhile.
    public void rotationAnim(View view, float scale, long duration) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(rotate);
        set.addAnimation(scale(scale, duration / 2, Animation.INFINITE));
        view.startAnimation(set);
    }

    // A short bounce: to scale and back, three times.
    public void scaleSomeTimesAnim(View view, float scale) {
        view.startAnimation(scale(scale, 150, 5));
    }

    // Counts the number shown in the text view up (or down) from initialValue to finalValue.
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textview.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    private Animation scale(float scale, long duration, int repeat) {
        ScaleAnimation anim = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setRepeatCount(repeat);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }
}
