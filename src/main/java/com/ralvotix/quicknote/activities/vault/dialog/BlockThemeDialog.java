/*
 * Lets the user pick an accent and a board theme in a full-width, immersive dialog with two radio
 * groups. Each pick is saved through SharedPref as soon as it is checked. onCreateView sets up the
 * window, binds the views, hooks both groups to onCheckedChanged and then checks the buttons that
 * match the stored preferences. radioButtonIdToThemeId and checkButtonByPreference are inverse
 * tables between theme buttons and style ids, so a theme saved from one button brings the same
 * button back next time. The host activity hears of each change and of the dismissal through
 * ThemeChangeListener.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.TypedArray;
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
import android.widget.TextView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.ConstraintRadioGroup;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

public class BlockThemeDialog extends  DialogFragment implements ConstraintRadioGroup.OnCheckedChangeListener{

    ConstraintRadioGroup radiogroup;
    ConstraintRadioGroup radiogroup2;

    private TextView textSelectColor;
    private TextView textSelectBackground;
    private Button buttonThemeOk;
    private View themeMainLayout;

    public BlockThemeDialog(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature must be requested before content is set on the window; onCreateView
        // runs before the fragment attaches its view to the dialog, so the request here is in
        // time.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;

        // Immersive sticky mode needs API 19, so older devices keep only the fullscreen window
        // flag set above.
        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        View rootView = inflater.inflate(R.layout.theme_dialog, null);
        textSelectColor = rootView.findViewById(R.id.textSelectColor);
        textSelectBackground = rootView.findViewById(R.id.textSelectBackground);
        buttonThemeOk = rootView.findViewById(R.id.buttonThemeOk);

        radiogroup = rootView.findViewById(R.id.radioGroup1);
        radiogroup.setOnCheckedChangeListener(this);
        radiogroup2 = rootView.findViewById(R.id.radioGroup2);
        radiogroup2.setOnCheckedChangeListener(this);
        themeMainLayout = rootView.findViewById(R.id.themeMainLayout);

        // Both listeners are already set at this point. If ConstraintRadioGroup reports checks
        // made in code, restoring the saved choices also runs onCheckedChanged, which saves the
        // same values again and notifies the host.
        checkButtonByPreference();

        rootView.findViewById(R.id.buttonThemeOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }



    @Override
    public void onCheckedChanged(ConstraintRadioGroup group, int checkedId) {

        // Dispatches by the group's view id: the first group holds accent buttons and the second
        // holds theme buttons. A call from any other group does nothing.
        switch (group.getId()){
            case R.id.radioGroup1:
                // The checked button's view id itself is stored as the accent, so
                // checkButtonByPreference can pass the stored value straight back to check().
                SharedPref.setColorAccentId(checkedId);

                // The host must implement ThemeChangeListener or this cast throws
                // ClassCastException.
                ThemeChangeListener activity = (ThemeChangeListener)getActivity();
                activity.onColorAccentChanged();
                break;
            case R.id.radioGroup2:

                int number = radioButtonIdToThemeId(checkedId);
                SharedPref.setBlockThemeToPreference(getActivity(), number);

                activity = (ThemeChangeListener)getActivity();
                activity.onThemeChanged();

                // The dialog's own labels and OK button take the new theme's primary color, read
                // from the chosen style rather than from the activity's current theme.
                int primaryColor = getPrimaryColorFromStyle(radioButtonIdToThemeId(checkedId));
                textSelectColor.setTextColor(primaryColor);
                textSelectBackground.setTextColor(primaryColor);
                BaseUtils.getInstance().changeColorNumbersButton(buttonThemeOk, primaryColor);

                // The background is looked up only after the new theme id has been saved above.
                themeMainLayout.setBackground(SharedPref.getBackgroundDrawable(getActivity()));
                break;
            default:
                break;
        }

    }

    public void checkButtonByPreference(){

        // A stored style id that is none of the ten theme styles falls back to the first button,
        // matching the Default fallback in radioButtonIdToThemeId.
        int value = SharedPref.getThemeId();
        switch (value){
            case R.style.Default:
                radiogroup2.check(R.id.radioButton21);
                break;
            case R.style.BlockI:
                radiogroup2.check(R.id.radioButton22);
                break;
            case R.style.BlockII:
                radiogroup2.check(R.id.radioButton23);
                break;
            case R.style.BlockIII:
                radiogroup2.check(R.id.radioButton24);
                break;
            case R.style.BlockIV:
                radiogroup2.check(R.id.radioButton25);
                break;
            case R.style.BlockV:
                radiogroup2.check(R.id.radioButton26);
                break;
            case R.style.BlockVI:
                radiogroup2.check(R.id.radioButton27);
                break;
            case R.style.BlockVII:
                radiogroup2.check(R.id.radioButton28);
                break;
            case R.style.BlockVIII:
                radiogroup2.check(R.id.radioButton29);
                break;
            case R.style.BlockIX:
                radiogroup2.check(R.id.radioButton30);
                break;
            default:
                radiogroup2.check(R.id.radioButton21);
                break;
        }

        // The accent preference already holds a radio button id, so no mapping is needed.
        radiogroup.check(SharedPref.getColorAccentId());
    }


    public int getPrimaryColorFromStyle(int style){
        // Resolves the BlockBoardView attributes as declared by the given style resource.
        TypedArray typedArray = getActivity().obtainStyledAttributes(style, R.styleable.BlockBoardView);
        // If the style lacks blockPuzzleTextColor, the fallback -1 is returned, which as an ARGB
        // int is opaque white.
        return typedArray.getColor(R.styleable.BlockBoardView_blockPuzzleTextColor, -1);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // instanceof is also false for a null activity, so a dismissal after detach notifies no
        // one.
        if (activity instanceof  ThemeChangeListener){
            ((ThemeChangeListener)activity).onThemeDialogDismiss();
        }
    }

    /**
     * Maps a theme radio button id to its style resource. For example, radioButton25 gives
     * BlockIV, and checkButtonByPreference maps BlockIV back to radioButton25. Any other id yields
     * Default.
     */
    public static int radioButtonIdToThemeId(int id){
        int themeId;
        switch (id){
            case R.id.radioButton21:
                themeId = R.style.Default;
                break;
            case R.id.radioButton22:
                themeId = R.style.BlockI;
                break;
            case R.id.radioButton23:
                themeId = R.style.BlockII;
                break;
            case R.id.radioButton29:
                themeId = R.style.BlockVIII;
                break;
            case R.id.radioButton28:
                themeId = R.style.BlockVII;
                break;
            case R.id.radioButton27:
                themeId = R.style.BlockVI;
                break;
            case R.id.radioButton26:
                themeId = R.style.BlockV;
                break;
            case R.id.radioButton25:
                themeId = R.style.BlockIV;
                break;
            case R.id.radioButton24:
                themeId = R.style.BlockIII;
                break;
            case R.id.radioButton30:
                themeId = R.style.BlockIX;
                break;
            default:
                themeId = R.style.Default;
                break;
        }
        return themeId;
    }


    /**
     * Callbacks the host implements: theme and accent changes arrive on each selection, and the
     * dismissal arrives once the dialog closes.
     */
    public interface ThemeChangeListener{
        public void onThemeChanged();
        public void onColorAccentChanged();
        public void onThemeDialogDismiss();
    }
}
