/*
 * Screen where the user picks a security question from a spinner and types an answer, working in a
 * mode read from the launching intent's "type" extra. In change mode it preloads the stored
 * question and answer, and on submit it saves the new pair inside an interstitial callback. In
 * forgot-password mode it compares the entered pair with the stored one and, on a match, shows a
 * dialog with the stored passwords. In any other mode it saves the pair directly. The dialog is
 * given a handler that opens PinActivity, and setBackData decides where to go after a save.
 */
package com.ralvotix.quicknote.activities.vault;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.dialog.ShowPasswordDialog;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.NotifyPub;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

public class Security_Question_Activity extends BaseActivity {

    /**
     * Intent extra key whose value (CHANGE, ADD or FORGOT_PASS) selects the mode; it is read once,
     * in initViews.
     */
    public static final String TYPE = "type";
    public static final String CHANGE = "change";
    public static final String ADD = "add";
    public static final String FORGOT_PASS = "forgot_pass";
    public static final String TAG = Security_Question_Activity.class.getCanonicalName();
    /**
     * Mode taken from the intent; it stays null when the intent has no extras, and the submit
     * handler then takes the plain save branch.
     */
    private String type;
    /**
     * Stored question loaded in change mode, used only to find its index in array.
     */
    private String question;

    Button btn_Submit;
    EditText et_Answer;
    Spinner spinQuestions;
    /**
     * Question strings from resources, loaded only in change mode.
     */
    private String[] array;
    /**
     * Index of the stored question in array; RunnableClass applies it to the spinner later.
     */
    private int position;
    /**
     * Text of the spinner's current item; it stays null until the spinner reports a selection,
     * which the submit check guards against.
     */
    private String selected_Question;
    /**
     * Passed to the password dialog; a message with what == 1 opens the PIN screen and closes this
     * one.
     */
    Handler show_pw_handler;
    TitleToolbar toolbar;
    ConstraintLayout main_const;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        // Views must be bound before initViews, because it sets the toolbar and attaches listeners
        // to them.
        findViews();
        initViews();

        show_pw_handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if (msg.what == 1) {
                    startActivity(new Intent(Security_Question_Activity.this, PinActivity.class));
                    finish();
                }

                // Returning false lets the Handler's own handleMessage run as well; only message 1
                // is acted on here.
                return  false;
            }
        });

        // Tapping the background hides the soft keyboard that the answer field opened.
        main_const.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseUtils.getInstance().hideKeyboard(Security_Question_Activity.this, et_Answer);
            }
        });

        //set color of Btn_Submit

        GradientDrawable drawable = (GradientDrawable) btn_Submit.getBackground();
        // The cast requires the button background to be a GradientDrawable; it is filled with the
        // current theme colour.
        drawable.setColor(SharedPref.get_Theme_Color());

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a question must be chosen, it must not be the "Select Your
                // Question" item, and the raw answer text must not be empty. Only then does the
                // mode branch run.
                if (selected_Question == null) {
                    Toast.makeText(Security_Question_Activity.this, R.string.please_select_security_question, Toast.LENGTH_SHORT).show();
                } else if (selected_Question.equals("Select Your Question")) {
                    Toast.makeText(Security_Question_Activity.this, R.string.please_select_security_question, Toast.LENGTH_SHORT).show();
                } else if (et_Answer.getText().toString().isEmpty()) {
                    Toast.makeText(Security_Question_Activity.this, R.string.please_enter_security_answer, Toast.LENGTH_SHORT).show();
                } else {
                    if (type != null && type.equals(CHANGE)) {
                        // In change mode nothing is stored until the ad callback runs; the answer
                        // is trimmed before it is saved.
                        AdManagerIronSource.getInstance(Security_Question_Activity.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                PrefsSelection.getInstance().AddPrefs("constant_question", selected_Question);
                                PrefsSelection.getInstance().AddPrefs("constant_answer", et_Answer.getText().toString().trim());
                                setBackData();
                            }
                        }, FirebaseEventConstants.CHANGE_SEC_QUESTION_ID, FirebaseEventConstants.CHANGE_SEC_QUESTION);

                    } else if (type != null && type.equals(FORGOT_PASS)) {

                        // The question and the trimmed answer are both compared case-insensitively
                        // with the stored values; a mismatch in either shows the same "incorrect"
                        // toast.
                        if (selected_Question.equalsIgnoreCase(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question")))) {

                            if (et_Answer.getText().toString().trim().equalsIgnoreCase(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer")))) {
                                AdManagerIronSource.getInstance(Security_Question_Activity.this).showInterstitial(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The first line shows the stored main password; the
                                            // second line shows the second password only when one
                                            // is stored, and is an empty string otherwise. Any
                                            // exception while building or showing the dialog is
                                            // only logged.
                                            ShowPasswordDialog.newInstance(R.layout.dialog_security_question, getString(R.string.your_main_pw_is, PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password"))), (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw"))).isEmpty() ?
                                                    "" : getString(R.string.your_fake_pw_is, PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw"))), show_pw_handler).show(getSupportFragmentManager(), "dialogWarning");

                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }

                                    }
                                }, FirebaseEventConstants.FORGOT_PASSOWRD_ID, FirebaseEventConstants.FORGOT_PASSOWRD);


                            } else {
                                Toast.makeText(Security_Question_Activity.this, R.string.security_question_incorrect, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(Security_Question_Activity.this, R.string.security_question_incorrect, Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        // Reached for ADD, for null and for any other unknown type: the pair is
                        // saved without an ad, but setBackData navigates only for ADD.
                        PrefsSelection.getInstance().AddPrefs("constant_question", selected_Question);
                        PrefsSelection.getInstance().AddPrefs("constant_answer", et_Answer.getText().toString().trim());
                        setBackData();
                    }
                }
            }
        });

    }

    private void findViews() {
        btn_Submit = findViewById(R.id.btn_submit);
        et_Answer = findViewById(R.id.et_answer);
        spinQuestions = findViewById(R.id.spin_questions);
        toolbar = findViewById(R.id.toolbar);
        main_const = findViewById(R.id.main_const);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(this).onResume();
    }

    private void initViews() {

        // getSupportActionBar returns the toolbar only because it was just installed as the action
        // bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.security_question));

        if (getIntent().getExtras() != null) {
            type = getIntent().getStringExtra(TYPE);
        }

        // A touch shows the keyboard, requests focus for the answer, then moves focus to the
        // submit button; returning false lets the EditText still handle the touch itself.
        et_Answer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                BaseUtils.getInstance().showKeyboard(et_Answer, Security_Question_Activity.this);
                et_Answer.requestFocus();
                btn_Submit.requestFocus();
                return false;
            }
        });

        spinQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps selected_Question in step with the spinner, including selections set in
                // code through RunnableClass.
                selected_Question = adapterView.getItemAtPosition(i).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Change mode puts the stored answer in the field and looks for the stored question in
        // array. For example, if it equals array[3], position becomes 3 and a post later selects
        // item 3. When no entry matches, the spinner keeps its default item.
        if (type != null && type.equals(CHANGE)) {
            array = getResources().getStringArray(R.array.questions);
            question = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question"));
            et_Answer.setText(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer")));

            for (int i = 0; i < array.length; i++) {
                if (question.equals(array[i])) {
                    position = i;

                    // Posted so the spinner selection is applied after the layout has been updated
                    spinQuestions.post(new RunnableClass());
                    break;
                }
            }

        }

    }

    /**
     * Reads position only when it runs, so the field has to be set before the runnable is posted.
     */
    class RunnableClass implements Runnable {
        @Override
        public void run() {
            spinQuestions.setSelection(position);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports RESULT_OK to the caller first. Change mode then just finishes. Add mode sets up
     * reminder notifications, resets the current account to 0 and opens HomeActivity. For any
     * other type the screen stays open with the result already set.
     */
    private void setBackData() {
        setResult(RESULT_OK, new Intent());
        if (type != null && type.equals(CHANGE)) {
            finish();
        } else if (type != null && type.equals(ADD)) {
            NotifyPub.setUpNotifyByString(this, getString(R.string.notifications_reminders));
            Intent intent = new Intent(this, HomeActivity.class);
            SharedPref.CURRENT_ACCOUNT = 0;
            startActivity(intent);
            finish();
        }

    }
}
