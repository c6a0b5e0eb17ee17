/*
 * Gives a ConstraintLayout radio-group behaviour, which lets its RadioButtons sit anywhere in the
 * constraint layout, even inside nested groups. Every RadioButton added gets the same
 * childListener. Checking one, by touch or by check(id), records its id in checkedId and unchecks
 * every other RadioButton in the tree. The external listener hears about each new id once.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A radio group laid out as a ConstraintLayout: one RadioButton among those inside it is checked. */
public class ConstraintRadioGroup extends ConstraintLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ConstraintRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    /**
     * Stays NO_ID until a button is checked. Unchecking a button by hand does not reset it.
     */
    private int checkedId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecked events are ignored, which also ignores the ones uncheckOthers fires while
            // clearing the other buttons.
            if (isChecked) {
                setChecked(button.getId());
            }
        }
    };

    public ConstraintRadioGroup(Context context) {
        super(context);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        // A nested ViewGroup is scanned only at the moment it is added here. It must already hold
        // its RadioButtons, since buttons added to it later get no listener.
        hook(view);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hook(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * setChecked(true) fires childListener, which already records the id. The setChecked call
     * after it then returns early, because the id matches. An id that is not a RadioButton in this
     * tree changes nothing.
     */
    public void check(int id) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
            setChecked(id);
        }
    }

    private void setChecked(int id) {
        // The early return keeps a repeated check of the current button from notifying the
        // listener twice.
        if (id == checkedId) {
            return;
        }
        // checkedId is set before uncheckOthers, so the unchecked callbacks triggered there are
        // ignored.
        checkedId = id;
        uncheckOthers(this, id);
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (child.getId() != id) {
                    ((RadioButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, id);
            }
        }
    }
}
