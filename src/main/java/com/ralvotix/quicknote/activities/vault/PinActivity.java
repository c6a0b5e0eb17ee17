/*
 * Runs the vault's PIN screen, whose mode is chosen from the launching intent's extras: first
 * setup of the main password, setup of a second password, change of either password, or plain
 * unlock. Keypad taps build the entry through pinOnclick, and okButton then checks it against the
 * stored prefs. From there it relaunches this activity with the first entry for confirmation,
 * stores a confirmed value, steps the change flow through changePasswordFlag, or unlocks through
 * startIntent. Dialog results come back through checkChangePWHandler, which moves the change flow
 * on. When intruder access is 1, a camera preview is opened in onResume and closed in onPause, and
 * some wrong entries take a photo.
 */
package com.ralvotix.quicknote.activities.vault;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.an.biometric.BiometricCallback;
import com.an.biometric.BiometricManager;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.camera.AutoFitTextureView;
import com.ralvotix.quicknote.activities.vault.camera.Camera;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.dialog.ChangePasswordDialog;
import com.ralvotix.quicknote.activities.vault.dialog.GoPremiumDialog;
import com.ralvotix.quicknote.activities.vault.dialog.SuccessfullySetPasswordDialog;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.premium.CurrentPurchase;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.NotifyPub;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.util.Calendar;
import java.util.Objects;

public class PinActivity extends BaseActivity implements BiometricCallback {

	PinEntryEditText pinEntry;
	ImageView delete_pin_button;
	Button okButton;
	TextView text_password;
	/**
	 * Last complete six-character entry reported by the pin listener; only the change flow and the
	 * handler read it.
	 */
	private String code = "";
	/**
	 * First entry of a new password, held between the "new" and "confirm" steps of the change
	 * flow; it is filled by the handler's CONFIRM branch.
	 */
	private String password = "";
	/**
	 * True when this screen asks for the first entry of a second password; okButton then skips the
	 * unlock branch and relays the entry as a second-password extra.
	 */
	private boolean setupSecondPAssword;
	/**
	 * Change-flow step: 0 means no change flow, 1 expects the current password, 2 expects the new
	 * one, and 3 expects its confirmation.
	 */
	private int changePasswordFlag;
	/**
	 * Time in ms of the last intruder photo; the time-unlock branch needs more than 1000 ms since
	 * then before taking another.
	 */
	public long previousEvent = 0;
	ImageView back_button;
	/**
	 * Sets up the views and picks the prompt and mode from the intent extras; the first matching
	 * extra wins, so their order decides the mode when several are present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_pin);
        context = PinActivity.this;
		pinEntry = findViewById(R.id.txt_pin_entry);
		delete_pin_button = findViewById(R.id.delete_pin_button);
		okButton = findViewById(R.id.btn_ok);

		text_password = findViewById(R.id.text_password);
		// A "constant_password" extra carries the first entry of a new main password, so this
		// instance is the confirmation pass.
		if (getIntent().getStringExtra("constant_password") != null)
			text_password.setText(R.string.please_enter_a_6_digit_as_your_password);
		else if(getIntent().getStringExtra("constant_second_passw") != null) {
			text_password.setText(R.string.please_enter_a_6_digit_as_your_password);
			setupSecondPAssword = true;
		}
		else if(getIntent().getBooleanExtra("change_password", false) || getIntent().getBooleanExtra("change_second_password", false)) {
			text_password.setText(R.string.please_enter_your_current_password);
			changePasswordFlag = 1;
		}
		else if(getIntent().getBooleanExtra("constant_setup_second_password", false)) {
			text_password.setText(R.string.please_enter_a_6_digit_as_your_password);
			setupSecondPAssword = true;
		}
		else {
			// Plain launch: if no password is stored in either SharedPref or the prefs table, the
			// user is asked to create one; otherwise the PIN prompt is shown and OK is visible
			// straight away.
			Cursor statusPin = PrefsSelection.getInstance().getPrefByName("constant_password");
			String passwordSetup = PrefsSelection.getInstance().getStringPref(statusPin);
			if (SharedPref.get_Password().isEmpty() && passwordSetup.isEmpty()){
				text_password.setText(R.string.please_enter_a_6_digit_as_your_password);
			}else {
				text_password.setText(R.string.please_enter_pin);
				okButton.setVisibility(View.VISIBLE);
			}
		}

		// textureView is only assigned here, and onResume and onPause only touch it under the same
		// intruder check.
		if (SharedPref.get_IntruderAccess() == 1) {
			textureView = findViewById(R.id.textureView);
			textureView.setSurfaceTextureListener(Camera.getInstance(this).textureListener);

		}

		back_button = findViewById(R.id.back);

		if (pinEntry != null) {
			// OK appears and code is set only when the completed entry is exactly six characters
			// long; shorter completions leave both unchanged.
			pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
				@Override
				public void onPinEntered(CharSequence s) {
					if (s.toString().length() == 6) {
						code = s.toString();
						okButton.setVisibility(View.VISIBLE);

					}
				}
			});
		}

		/**
		 * OK long press
		 */
		final long LONG_CLICK_TIME = 2500;
		// Long press on OK starts fingerprint auth, but only for the fingerprint lock type and
		// only on ACTION_DOWN; every path returns false, so the event is never consumed here.
		okButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, MotionEvent e) {
				if (SharedPref.get_Pin_Type() != SharedPref.FINGER_UNLOCK) {
					return false;
				}
				if (e.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				// Start time in whole seconds, so the difference checked later is truncated.
				final long timestart = Calendar.getInstance().getTimeInMillis() / 1000;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 2500 ms after the press, and only if the button is still pressed
						// and the tag set below is still true. Example: a press at 10.9 s runs at
						// 13.4 s, giving 13 − 10 = 3 ≥ 2.
						if (view.isPressed() && (boolean) view.getTag()) {
							long timeend = Calendar.getInstance().getTimeInMillis() / 1000;
							if ((timeend - timestart) >= 2) {
								// Clearing the tag stops any other pending runnable from the same
								// press from opening a second prompt.
								view.setTag(false);
								try {
									mBiometricManager = new BiometricManager.BiometricBuilder(PinActivity.this)
											.setTitle(getString(R.string.biometric_title))
											.setSubtitle(getString(R.string.biometric_subtitle))
											.setDescription(getString(R.string.biometric_description))
											.setNegativeButtonText(getString(R.string.biometric_negative_button_text))
											.build();

									//start authentication
									mBiometricManager.authenticate(PinActivity.this);
								}
								catch (Exception ex){
									// Failure to build or start the prompt is shown as a toast and
									// logged.
									Toast.makeText(PinActivity.this, getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
									Log.d(TAG, ex.toString());
								}
							}
							else if (e.getAction() == MotionEvent.ACTION_UP) {
								// Reached only when fewer than two whole seconds have passed by
								// the truncated clock.
								okButton();
							}
						}
					}
				}, LONG_CLICK_TIME);
				// Set after posting, before the runnable can run; the runnable reads it to tell
				// that the press is still live.
				view.setTag(true);
				return false;
			}
		});
	}

	/**
	 * Single click handler for the keypad. Delete, OK and back each have their own branch; any
	 * other view is cast to Button, and its label is appended to the entry.
	 */
	public void pinOnclick(View view) {
		if (view.getId() == R.id.delete_pin_button) {
			// Delete removes the last character and does nothing on an empty entry.
			int length = pinEntry.getText().length();
			if (length > 0)
				pinEntry.getText().delete(length - 1, length);
		} else if (view.getId() == R.id.btn_ok) {
			okButton();
		} else if (view.getId() == R.id.back) {
			onBackPressed();
		} else {
			Button btn = (Button) view;
			pinEntry.setText(pinEntry.getText().toString() + btn.getText().toString());
		}
		// The delete button is shown only while the entry is non-empty.
		if (pinEntry.getText().toString().length() > 0)
			delete_pin_button.setVisibility(View.VISIBLE);
		else
			delete_pin_button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Validates and routes the entry; the order of checks below decides the path.
	 */
	public void okButton() {
		try {
			Cursor pwCursor = PrefsSelection.getInstance().getPrefByName("constant_password");
			String currPass = PrefsSelection.getInstance().getStringPref(pwCursor);

			// A main password exists and this is neither second-password setup nor main
			// confirmation, so it goes to unlock or change. The change flows need a full
			// six-character code; otherwise the entry goes to startIntent as an unlock attempt.
			// The return skips the length checks.
			if (!currPass.isEmpty() && !setupSecondPAssword && getIntent().getStringExtra("constant_password") == null) {
				if(getIntent().getBooleanExtra("change_password", false) && code.length() >= 6){
					setupChangePasswords(currPass, true);
				}
				else if(getIntent().getBooleanExtra("change_second_password", false) && code.length() >= 6){
					Cursor svWcursor = PrefsSelection.getInstance().getPrefByName("constant_second_passw");
					String currSvPass = PrefsSelection.getInstance().getStringPref(svWcursor);
					setupChangePasswords(currSvPass, false);
				}
				else{
					startIntent();
				}
				return;
			}
			else {
				// Only checks that the text parses as an int; non-digits or an empty entry throw
				// and get the digits-only toast.
				Integer.parseInt(pinEntry.getText().toString());
			}
		} catch (Exception e) {
			Toast.makeText(PinActivity.this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
			return;
		}
		if (Objects.requireNonNull(pinEntry.getText()).length() == 0) {
			Toast.makeText(this, getString(R.string.please_enter_a_6_digit_as_your_password), Toast.LENGTH_SHORT).show();
			return;
		}
		// Together with the check below, this requires exactly six characters.
		if (pinEntry.getText().length() > 6 ) {
			Toast.makeText(this, getString(R.string.please_enter_a_6_digit_as_your_password), Toast.LENGTH_SHORT).show();
			return;
		}
		if (pinEntry.getText().length() < 6 ) {
			Toast.makeText(this, getString(R.string.please_enter_a_6_digit_as_your_password), Toast.LENGTH_SHORT).show();
			return;
		}
		if (getIntent().getStringExtra("constant_password") == null) {
			// Second-password confirmation pass: the entry must equal the first entry carried in
			// the extra. On a match it is stored, the second account is enabled, and
			// CURRENT_ACCOUNT becomes 1.
			if(getIntent().getStringExtra("constant_second_passw") != null ) {
				try {
					if (getIntent().getStringExtra("constant_second_passw") != null &&
							pinEntry.getText().toString().equals(getIntent().getStringExtra("constant_second_passw"))) {
						PrefsSelection.getInstance().AddPrefs("constant_second_passw", pinEntry.getText().toString());
						SharedPref.setSecondAccountEnabled(1);
						SharedPref.CURRENT_ACCOUNT = 1;

						SuccessfullySetPasswordDialog.newInstance(R.layout.dialog_successfully_set_password, 2).show(getSupportFragmentManager(), "dialogWarning");
					}else{
						// A mismatch shows an error dialog with the DEFAULT code, which clears
						// password in the handler.
						ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error), getString(R.string.password_not_much_previous), DEFAULT, 0, checkChangePWHandler)
								.show(getSupportFragmentManager(), "dialogWarning");
					}
				}
				catch (Exception e) {
					Toast.makeText(PinActivity.this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
					return ;
				}
			}
			else {
				// First-entry pass: this activity is relaunched with the entry as an extra and the
				// current one is finished, so the new instance asks for confirmation.
				Intent intent = new Intent(PinActivity.this, PinActivity.class);
				try {
					if (!setupSecondPAssword) {
						intent.putExtra("constant_password", pinEntry.getText().toString());
					} else {
						// A second password equal to the main password is refused before the
						// relaunch.
						if(pinEntry.getText().toString().equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")))) {
							ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_than_password), DEFAULT, 0, checkChangePWHandler)
									.show(getSupportFragmentManager(), "dialogWarning");
							return;
						}else {
							intent.putExtra("constant_second_passw", pinEntry.getText().toString());
						}
					}
					PinActivity.this.startActivity(intent);
					PinActivity.this.finish();
				} catch (Exception e) {
					Toast.makeText(PinActivity.this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
					return ;
				}
			}
		} else {
			// Main-password confirmation pass: a match stores it and selects account 0.
			try {
				if (getIntent().getStringExtra("constant_password") != null &&
						pinEntry.getText().toString().equals(getIntent().getStringExtra("constant_password"))) {
					PrefsSelection.getInstance().AddPrefs("constant_password", pinEntry.getText().toString());
					SharedPref.CURRENT_ACCOUNT = 0;
					SuccessfullySetPasswordDialog.newInstance(R.layout.dialog_successfully_set_password, 2).show(getSupportFragmentManager(), "dialogWarning");
				}else{
					ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error), getString(R.string.password_not_much_previous), DEFAULT, 0, checkChangePWHandler)
							.show(getSupportFragmentManager(), "dialogWarning");
				}
			}
			catch (Exception e) {
				try {
					Toast.makeText(PinActivity.this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
				}
				catch (Exception ex) {
					Toast.makeText(PinActivity.this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
					return ;
				}

				return ;
			}
		}
	}

	/**
	 * Three-step change flow driven by changePasswordFlag, called once per OK press with the
	 * stored password of the account being changed; isPrimary picks which other account's password
	 * the new one must differ from.
	 */
	public void setupChangePasswords(String currPW, boolean isPrimary){
		if(changePasswordFlag == 1) {
			// Step 1: a correct current password clears the entry and held values and moves to
			// step 2; a wrong one only shows an error.
			if (currPW.equals(code)) {
				code = "";
				password = "";
				pinEntry.setText("");
				changePasswordFlag = 2;
				text_password.setText(R.string.enter_new_6_password);
			}
			else {
				ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.current_password_wrong), getString(R.string.your_current_pw_wrong), DEFAULT, 0, checkChangePWHandler)
						.show(getSupportFragmentManager(), "dialogWarning");
			}
		} else if(changePasswordFlag == 2) {
			// Step 2: the new password may not equal the current one or the other account's
			// password; otherwise a confirm dialog is shown with the CONFIRM code, whose handler
			// branch holds code as password and moves to step 3.
			if (currPW.equals(code)){
				ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_password), DEFAULT, 0, checkChangePWHandler)
						.show(getSupportFragmentManager(), "dialogWarning");

			}else {
				if (isPrimary){
					if(code.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")) )) {
						ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_than_password), DEFAULT, 0, checkChangePWHandler)
								.show(getSupportFragmentManager(), "dialogWarning");
					}else {
						ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.confirm_password), getString(R.string.entered_password, code), CONFIRM, 0, checkChangePWHandler)
								.show(getSupportFragmentManager(), "dialogWarning");
					}
				}else{
					if(code.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")) )) {
						ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_than_password), DEFAULT, 0, checkChangePWHandler)
								.show(getSupportFragmentManager(), "dialogWarning");
					}else {
						ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.confirm_password), getString(R.string.entered_password, code), CONFIRM, 0, checkChangePWHandler)
								.show(getSupportFragmentManager(), "dialogWarning");
					}
				}
			}

		} else if (changePasswordFlag == 3) {
			// Step 3: the confirmation must equal the held first entry. Example: new entry 123456
			// then confirmation 123456 stores it; 123457 shows an error with the NEW code, which
			// returns to step 2.
			if (password.equals(code)) {
				password = code;

				if(isPrimary){
					// The new value is written only if it differs from the other account's
					// password.
					if(!password.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")))) {
						PrefsSelection.getInstance().AddPrefs("constant_password", password);
					}
				}
				else {
					if(!password.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")))) {
						PrefsSelection.getInstance().AddPrefs("constant_second_passw", password);
					}
				}

				ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.success), getString(R.string.password_set_successfully), CONFIRM, 1, checkChangePWHandler)
						.show(getSupportFragmentManager(), "dialogWarning");
			} else {
				ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error), getString(R.string.password_not_much_previous), NEW, 0, checkChangePWHandler)
						.show(getSupportFragmentManager(), "dialogWarning");
			}
		}
	}

	/**
	 * Logs the home event, opens HomeActivity with the "quicknote" flag, and finishes so back does
	 * not return to the PIN screen.
	 */
	public void startHome() {
		FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.HOME_ID, FirebaseEventConstants.HOME);

		Intent intent = new Intent(PinActivity.this,  HomeActivity.class);
		intent.putExtra("quicknote", true);
		startActivity(intent);
		BaseUtils.getInstance().swipeBetweenActivities(PinActivity.this);
		finish();
	}

	/**
	 * Decides what an unlock entry does; the branches are checked in order, so the special codes
	 * from string resources take precedence over any password match.
	 */
	public void startIntent() {
		String res = pinEntry.getText().toString();
		String getPattern = "HHmm";

		// Current time as 24-hour "HHmm"; for time unlock at 14:07 the expected entry is "1407".
		String time = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), getPattern);
		if (res.equals(getString(R.string.change_password_numbers))) {
			startActivity(new Intent(this, Security_Question_Activity.class)
					.putExtra("type", "forgot_pass"));
		} else if (res.equals(getString(R.string.change_lock_type_numbers))) {
			showLockTypeDialog(getString(R.string.unlock_type));
		} else if (SharedPref.get_Pin_Type() == SharedPref.TIME_UNLOCK && res.equals(time)) {
			SharedPref.CURRENT_ACCOUNT = 0;
			goToVault();
		} else if (SharedPref.get_Pin_Type() == SharedPref.PASSWORD_UNLOCK &&
                PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().
                        getPrefByName("constant_password")).equalsIgnoreCase(res)) {
			SharedPref.CURRENT_ACCOUNT = 0;
			goToVault();
		}
		else if(SharedPref.getSecondAccountEnabled() == 1) {
			if(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).equalsIgnoreCase(res)) {
				SharedPref.CURRENT_ACCOUNT = 1;
				goToVault();
				return;
			}
		}
		// Intruder photos are considered only when intruder access is 1 and the entry is as long
		// as the stored main password.
		if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")).length() == res.length() && SharedPref.get_IntruderAccess() == 1) {
			// In password mode any entry that does not match the main password takes a photo, with
			// no time gap.
			if (SharedPref.get_Pin_Type() == SharedPref.PASSWORD_UNLOCK && !PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().
                    getPrefByName("constant_password")).equalsIgnoreCase(res)) {
				previousEvent = Calendar.getInstance().getTimeInMillis();
				Camera.getInstance(this).takePicture();
			} else if (SharedPref.get_Pin_Type() ==
					SharedPref.TIME_UNLOCK && !res.equals(time) &&
					Calendar.getInstance().getTimeInMillis() - previousEvent > 1000L &&
					CurrentPurchase.current_purchase != null) {
				previousEvent = Calendar.getInstance().getTimeInMillis();
				Camera.getInstance(this).takePicture();
			}
		}
	}

	/**
	 * With no security question stored, the user is sent to set one (type "add") first; otherwise
	 * a reminder notification is set up and home opens after the interstitial. Exceptions show a
	 * toast.
	 */
	public void goToVault() {
		try {
			if (TextUtils.isEmpty(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question")))) {
				startActivity(new Intent(this, Security_Question_Activity.class)
						.putExtra("type", "add"));
				finish();
			} else {
				NotifyPub.setUpNotifyByString(PinActivity.this,
						getString(R.string.notifications_reminders));

				AdManagerIronSource.getInstance(PinActivity.this).showInterstitial(new Runnable() {
					@Override
					public void run() {
						startHome();
					}
				}, FirebaseEventConstants.HOME_ID, FirebaseEventConstants.HOME);

			}
		} catch (Exception e) {
			Toast.makeText(PinActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
		}
	}

	public void showLockTypeDialog(String title) {
		showLockTypeDialog(this, title);
	}

	/** The lock type chooser, also opened from the settings screen. */
	public static void showLockTypeDialog(final AppCompatActivity activity, String title) {
		// One-element array so the listeners can share the selection; its start value 0 matches
		// the initially checked item.
		final int[] choise = {0};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Fingerprint needs a current purchase; without one the premium dialog is shown
				// and the type is left unchanged, but the event is still logged with the chosen
				// index.
				if (choise[0] == SharedPref.FINGER_UNLOCK) {
					if (CurrentPurchase.current_purchase != null) {
						SharedPref.set_Pin_Type(choise[0]);
					} else {
						GoPremiumDialog.newInstance(R.layout.dialog_go_premium, activity)
								.show(activity.getSupportFragmentManager(), "dialogWarning");
					}
				} else {
					SharedPref.set_Pin_Type(choise[0]);
				}
				FirebaseEventConstants.getInstance().log_Settings_Event("lock_type_" + choise[0], "lock_type_" + choise[0]);
			}
		}).setNeutralButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setSingleChoiceItems(activity.getResources().getStringArray(R.array.type_unlock), 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				choise[0] = which;
				Log.d(PinActivity.class.getCanonicalName(), String.valueOf(which));
			}
		}).show();

	}

	/**
	 * Unsupported SDK, missing hardware or no enrolled fingerprint each open the lock type
	 * chooser, with the reason as its title.
	 */
	@Override
	public void onSdkVersionNotSupported() {
		showLockTypeDialog(getString(R.string.biometric_error_sdk_not_supported));
	}

	@Override
	public void onBiometricAuthenticationNotSupported() {
		showLockTypeDialog(getString(R.string.biometric_error_hardware_not_supported));
	}

	@Override
	public void onBiometricAuthenticationNotAvailable() {
		showLockTypeDialog(getString(R.string.biometric_error_fingerprint_not_available));
	}

	@Override
	public void onBiometricAuthenticationPermissionNotGranted() {
		Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBiometricAuthenticationInternalError(String error) {
		Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthenticationFailed() {
		Toast.makeText(getApplicationContext(), getString(R.string.biometric_failure), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthenticationCancelled() {
		Toast.makeText(getApplicationContext(), getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
	}

	/**
	 * Successful fingerprint auth goes straight to the vault without changing
	 * SharedPref.CURRENT_ACCOUNT.
	 */
	@Override
	public void onAuthenticationSuccessful() {
		goToVault();
	}

	@Override
	public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
		Toast.makeText(getApplicationContext(), helpString, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		Toast.makeText(getApplicationContext(), errString, Toast.LENGTH_LONG).show();
	}

	/**
	 * With intruder access on, the camera's background thread is started. The camera is opened now
	 * if the preview surface exists; otherwise the listener is set again. Any exception, including
	 * from super.onResume, is only logged.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			AdManagerIronSource.getInstance(PinActivity.this).onResume();
			if (SharedPref.get_IntruderAccess() == 1) {
				Camera.getInstance(PinActivity.this).startBackgroundThread();
				if (textureView.isAvailable()) {
					Camera.getInstance(this).openCamera(textureView.getWidth(), textureView.getHeight());
				} else {
					textureView.setSurfaceTextureListener(Camera.getInstance(PinActivity.this).textureListener);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}

	@Override
	protected void onPause() {
		// Stops the camera thread and closes the camera under the same intruder check used when
		// they were started.
		super.onPause();
		if (SharedPref.get_IntruderAccess() == 1) {
			Camera.getInstance(PinActivity.this).stopBackgroundThread();
			Camera.getInstance(PinActivity.this).closeCamera();
		}
		AdManagerIronSource.getInstance(PinActivity.this).onPause();
	}

	public AutoFitTextureView textureView;
	BiometricManager mBiometricManager;
	Context context;

	/**
	 * Message codes passed to ChangePasswordDialog together with checkChangePWHandler; the handler
	 * below switches on them.
	 */
	private int DEFAULT = 0;
	private int CONFIRM = 1;
	private int NEW = 2;
	private int SUCCESS = 3;
	private int CLEAR = 4;
	private int CLEAR_PW = 5;
	private String TAG = PinActivity.class.getCanonicalName();

	/**
	 * Handle dialog
	 */
	Handler checkChangePWHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// DEFAULT and CLEAR_PW drop the held first entry. CONFIRM holds code as that entry and
			// moves to step 3, NEW returns to step 2, CLEAR empties the entry box, and SUCCESS
			// finishes the activity after an interstitial.
			if (msg.what == DEFAULT) {
				password = "";
			} else if (msg.what == CONFIRM) {
				text_password.setText(R.string.enter_confirm_passowrd);
				changePasswordFlag = 3;
				password = code;
			} else if (msg.what == NEW) {
				changePasswordFlag = 2;
				text_password.setText(R.string.enter_new_6_password);
				password = "";
			} else if (msg.what == CLEAR_PW) {
				password = "";
			} else if (msg.what == CLEAR) {
				code = "";
				pinEntry.setText("");
			}
			else if (msg.what == SUCCESS) {
				AdManagerIronSource.getInstance(PinActivity.this).showInterstitial(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, FirebaseEventConstants.CHANGE_PASSWORD_ID, FirebaseEventConstants.CHANGE_PASSWORD);
			}
			// Returning false reports that the message was not handled.
			return false;
		}
	});
}
