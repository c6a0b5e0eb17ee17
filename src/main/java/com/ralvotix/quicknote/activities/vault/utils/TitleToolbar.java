/*
 * A Toolbar with nothing added beyond the three standard constructors that layouts and code use to
 * create it.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/** The toolbar of the screens' layouts (R.id.toolbar). */
public class TitleToolbar extends Toolbar {

    public TitleToolbar(Context context) {
        super(context);
    }

    public TitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
