/*
 * Keeps the app's persisted settings and counters in one default SharedPreferences store, behind
 * static getter and setter pairs that each read or write a single key. Every accessor goes through
 * getPrefs, which creates the store handle on first use and shares it for the rest of the process.
 * It also holds the numeric codes callers pass around for permission requests, unlock modes, media
 * types, sort orders and layouts, which are the values the sort and layout getters return as
 * defaults. Two day checks share one stored day-of-month, the theme and colour helpers turn stored
 * names or ids into style and colour resources, and trackRetention counts returns after more than
 * a day away.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Every field and method is static, so the class is used without instances and all callers share
 * the one preference handle.
 */
public class SharedPref {

    /**
     * Request codes come back unchanged in the permission and activity result callbacks, so each
     * handler compares against these numbers to know which request answered; these first six are
     * not final and can be reassigned at run time.
     */
    public static int MY_CAMERA_PERMISSION_CODE = 1;
    public static int MY_STORAGE_PERMISSION_CODE = 2;
    public static int MY_IMAGE_CAMERA_PERMISSION_CODE = 11;
    public static int MY_VIDEO_CAMERA_PERMISSION_CODE = 111;
    public static int CAMERA_REQUEST = 10;
    public static int CAMERA_VIDEO_REQUEST = 20;
    /**
     * These final codes can be used as switch case labels, which the non-final codes above cannot.
     */
    public static final int SDCARD_PERMISSION = 42;
    public static final int REQUEST_CAMERA_PERMISSION = 200;
    public static final int REQUEST_STORAGE_PERMISSION = 100;
    public static final int REQUEST_PHONE_PERMISSION = 300;

    /**
     * Unlock modes; PASSWORD_UNLOCK is 0, the same value get_Pin_Type returns when no pin type has
     * been stored.
     */
    public static int FINGER_UNLOCK = 2;
    public static int TIME_UNLOCK = 1;
    public static int PASSWORD_UNLOCK = 0;
    /**
     * Public key names, so other code can read or write the same entries directly; a renamed value
     * would orphan whatever is already stored under the old name.
     */
    public static final String CONSTANT_PASSWORD = "constant_password";
    public static final String CONSTANT_SAVE_RATE = "save_rate";
    public static final String CONSTANT_CHANGE_PASSWORD = "change_password";
    public static final String CONSTANT_CHANGE_SECOND_PASSWORD = "change_second_password";
    public static final String CONSTANT_BACK_TO_NOTE = "constant_back_to_note";

    public static final String CONSTANT_SETUP_SECOND_PASSWORD = "constant_setup_second_password";
    public static final String CONSTANT_SECOND_PASSWORD = "constant_second_passw";

    /**
     * Media type codes run from 1 to 5 and are compared only by value, so they must stay distinct.
     */
    public static final int FILES_TYPE = 4;
    public static final int VIDEO_TYPE = 2;
    public static final int IMAGE_TYPE = 1;
    public static final int AUDIO_TYPE = 3;
    public static final int NOT_MEDIA_TYPE = 5;

    /**
     * Sort orders come in pairs, odd for ascending and even for descending; for example NAME_ASC
     * is 5 and NAME_DESC is 6.
     */
    public static final int ADDED_ASC = 1;
    public static final int ADDED_DESC = 2;
    public static final int CREATED_ASC = 3;
    public static final int CREATED_DESC = 4;
    public static final int NAME_ASC = 5;
    public static final int NAME_DESC = 6;
    public static final int FILE_SIZE_ASC = 7;
    public static final int FILE_SIZE_DESC = 8;
    public static final int DELETED_DATE_ASC = 9;
    public static final int DELETED_DATE_DESC = 10;

    public static final String CONSTANT_SECURITY_QUESTION  = "constant_question";
    public static final String CONSTANT_SECURITY_ANSWER = "constant_answer";

    /**
     * Keys for running totals and their daily counterparts; nothing in this class resets the daily
     * ones, checkDay only rewrites the stored day.
     */
    private static final String CONSTANT_HIDDENFILES_COUNTER  = "constant_hiddenfiles_counter";
    private static final String CONSTANT_OPENED_FILES_COUNTER = "constant_opened_files_counter";
    private static final String CONSTANT_OPENED_FILES_DAILY_COUNTER = "constant_opened_files_daily_counter";
    private static final String CONSTANT_ADS_COUNTER = "constant_ads_counter";
    private static final String CONSTANT_ADS_DAILY_COUNTER = "constant_ads_daily_counter";
    private static final String CONSTANT_WHEELPLAY_COUNTER = "constant_wheelplay_counter";
    private static final String CONSTANT_WHEELPLAY_DAILY_COUNTER = "constant_wheelplay_daily_counter";
    private static final String CONSTANT_CURRENT_DAY = "constant_current_day";

    /**
     * One sorting key per screen, so each list keeps its own order independently of the others.
     */
    private static final String CONSTANT_IMAGE_SORTING = "constant_image_sorting";
    private static final String CONSTANT_VIDEO_SORTING = "constant_video_sorting";
    private static final String CONSTANT_AUDIO_SORTING = "constant_audio_sorting";
    private static final String CONSTANT_FILE_SORTING = "constant_file_sorting";
    private static final String CONSTANT_DELETED_SORTING = "constant_deleted_sorting";
    private static final String CONSTANT_BROWSER_SORTING = "constant_browser_sorting";
    private static final String CONSTANT_BROWSER_LAYOUT = "constant_browser_layout";
    private static final String CONSTANT_NOTES_SORTING = "constant_notes_sorting";
    private static final String CONSTANT_NOTES_LAYOUT = "constant_notes_layout";
    private static final String CONSTANT_CONTACTS_SORTING = "constant_contacts_sorting";
    private static final String CONSTANT_CONTACTS_LAYOUT = "constant_contacts_layout";
    private static final String CONSTANT_VIDEO_FOLDERS_SORTING = "constant_video_folders_sorting";
    private static final String CONSTANT_IMAGE_FOLDERS_SORTING = "constant_image_folders_sorting";
    private static final String CONSTANT_AUDIO_FOLDERS_SORTING = "constant_audio_folders_sorting";
    private static final String CONSTANT_FILE_FOLDERS_SORTING = "constant_file_folders_sorting";

    private static final String CONSTANT_IMAGE_LAYOUT = "constant_images_layout";
    private static final String CONSTANT_VIDEO_LAYOUT = "constant_video_layout";
    private static final String CONSTANT_AUDIO_LAYOUT = "constant_audio_layout";
    private static final String CONSTANT_FILE_LAYOUT = "constant_file_layout";
    private static final String CONSTANT_FOLDER_LAYOUT = "constant_folder_layout";

    /**
     * Layout codes, with GRID_LAYOUT as 1 and LIST_LAYOUT as 2; the layout getters return one of
     * these when nothing is stored.
     */
    public static final int LIST_LAYOUT = 2;
    public static final int GRID_LAYOUT = 1;


    private static final String CONSTANT_RECENTRLY_DELETED = "constant_recently_deleted";
    private static final String CONSTANT_PIN_TYPE = "constant_pin_type";
    public static final String CONSTANT_DB_PASSWORD = "DB_PASSWORD_PLACEHOLDER";
    private static final String CONSTANT_APP_ICON = "constant_app_icon";
    private static final String CONSTANT_SCREENSHOT_PROHIB = "constant_screenshot_prohib";
    private static final String CONSTANT_DARK_THEME = "constant_dark_theme";
    private static final String CONSTANT_THEME_COLOR = "constant_theme_color";
    private static final String CONSTANT_SCREENS_ANIMATION = "constant_screens_animation";
    private static final String CONSTANT_INTRUDER_ACCESS = "constant_intruder_access";
    private static final String CONSTANT_RE_VERIFY = "constant_re_verify";

    private static final String CONSTANT_CURRENT_VERSION  = "constant_current_version";
    private static final String CONSTANT_SHOWED_NEWVERSION_DIALOG  = "constant_new_versiov_dialog";

    private static final String CONSTANT_FP_HINT  = "consatnt_fp_hint";
    private static final String CONSTANT_SOS  = "constant_sos";
    private static final String CONSTANT_STROBOSCOPE  = "constant_stroboscope";
    private static final String CONSTANT_quicknote = "constant_flasglight";
    private static final String CONSTANT_STROBOSCOPEFREQUENCY  = "constant_stroboscopeFrequency";
    private static final String CONSTANT_STROBOSCOPEPROGRESS  = "constant_stroboscopeProgress";
    private static final String CONSTANT_SD_URI = "constant_sd_uri";
    private static final String CONSTANT_LOCK_SHAKE  = "constant_lock_shake";
    private static final String CONSTANT_SECOND_ACCOUNT_ENABLED  = "constant_second_account";
    private static final String CONSTANT_DB_ENCRYPTED = "constant_db_encrypted";
    private static final String SOUND_GAME = "soundGame";
    /**
     * Held only in memory, so it starts at 0 in each new process and is not written to the
     * preference store.
     */
    public static int CURRENT_ACCOUNT;

    /**
     * Cached handle, filled in by getPrefs on first use and then reused by every accessor.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so that two threads making the first call at the same moment see the same
     * handle; later calls just return the cached one.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(Main_App.getInstance());
        }
        return prefs;
    }

    public static void save_Password(String password) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get call already sees the new value.
        getPrefs().edit().putString(CONSTANT_PASSWORD, password).apply();
    }

    public static String get_Password() {
        // Returns the empty string when nothing is stored, the same result as a stored empty
        // password.
        return getPrefs().getString(CONSTANT_PASSWORD, "");
    }

    public static void save_Second_Password(String password) {
        // The save and get pair both use the CONSTANT_SETUP_SECOND_PASSWORD key, so changing the
        // key in one requires changing it in the other.
        getPrefs().edit().putString(CONSTANT_SETUP_SECOND_PASSWORD, password).apply();
    }

    public static String get_Second_Password() {
        return getPrefs().getString(CONSTANT_SETUP_SECOND_PASSWORD, "");
    }

    public static void save_Rate(boolean value) {
        getPrefs().edit().putBoolean(CONSTANT_SAVE_RATE, value).apply();
    }

    public static boolean get_Rate() {
        // Reads false until save_Rate(true) has been called.
        return getPrefs().getBoolean(CONSTANT_SAVE_RATE, false);
    }

    public static void set_Show_FPHint(boolean showed) {
        getPrefs().edit().putBoolean(CONSTANT_FP_HINT, showed).apply();
    }

    public static void set_Security_Question(String question){
        // The question and answer are stored exactly as passed, and each getter returns the empty
        // string until its setter has run.
        getPrefs().edit().putString(CONSTANT_SECURITY_QUESTION, question).apply();
    }
    public static String get_Security_Question() {
        return getPrefs().getString(CONSTANT_SECURITY_QUESTION, "");
    }

    public static void set_Security_Answer(String answer){
        getPrefs().edit().putString(CONSTANT_SECURITY_ANSWER, answer).apply();
    }
    public static String get_Security_Answer() {
        return getPrefs().getString(CONSTANT_SECURITY_ANSWER, "");
    }

    public static void set_App_Icon(int icon){
        getPrefs().edit().putInt(CONSTANT_APP_ICON, icon).apply();
    }
    public static int get_App_Icon() {
        // Returns 0 when no icon choice has been stored.
        return getPrefs().getInt(CONSTANT_APP_ICON, 0);
    }

    public static void set_Pin_Type(int pinType){
        getPrefs().edit().putInt(CONSTANT_PIN_TYPE, pinType).apply();
    }
    public static int get_Pin_Type() {
        // With nothing stored this returns 0, which equals PASSWORD_UNLOCK.
        return getPrefs().getInt(CONSTANT_PIN_TYPE, 0);
    }

    public static void set_ScreenShot_Prohibed(int value){
        getPrefs().edit().putInt(CONSTANT_SCREENSHOT_PROHIB, value).apply();
    }
    public static int get_ScreenShot_Prohibed(){
        // This and several other int settings below default to -1, so a caller can tell an unset
        // value from any value a setter has written, as long as -1 itself is never stored.
        return getPrefs().getInt(CONSTANT_SCREENSHOT_PROHIB, -1);
    }

    public static void set_Theme(int value){
        getPrefs().edit().putInt(CONSTANT_DARK_THEME, value).apply();
    }
    public static int get_Theme(){
         return getPrefs().getInt(CONSTANT_DARK_THEME, -1);
    }

    public static void set_Theme_Color(int value){
        getPrefs().edit().putInt(CONSTANT_THEME_COLOR, value).apply();
    }
    public static int get_Theme_Color() {
        // The default colour is parsed from a six-digit hex string, so its alpha is fully opaque;
        // a stored colour replaces it entirely.
        return getPrefs().getInt(CONSTANT_THEME_COLOR, Color.parseColor("#FF7500"));
    }

    public static void set_Animation_Between_Screens(int value){
        getPrefs().edit().putInt(CONSTANT_SCREENS_ANIMATION, value).apply();
    }
    public static int get_Animation_Between_Screens() {
        return getPrefs().getInt(CONSTANT_SCREENS_ANIMATION, -1);
    }

    public static void set_IntruderAccess(int value){
        getPrefs().edit().putInt(CONSTANT_INTRUDER_ACCESS, value).apply();
    }
    public static int get_IntruderAccess() {
        return getPrefs().getInt(CONSTANT_INTRUDER_ACCESS, -1);
    }

    public static void set_ReVerify(int value){
        getPrefs().edit().putInt(CONSTANT_RE_VERIFY, value).apply();
    }
    public static int get_ReVerify() {
        return getPrefs().getInt(CONSTANT_RE_VERIFY, -1);
    }

    public static void set_Recently_Deleted(int value){
        getPrefs().edit().putInt(CONSTANT_RECENTRLY_DELETED, value).apply();
    }
    public static int get_Recently_Deleted() {
        // Unlike the -1 defaults above, this setting reads 0 when unset.
        return getPrefs().getInt(CONSTANT_RECENTRLY_DELETED, 0);
    }

    public static void set_Image_Layout(int value) {
        getPrefs().edit().putInt(CONSTANT_IMAGE_LAYOUT, value).apply();
    }
    public static int get_Image_Layout(){
        // Images default to the grid layout, while the video, audio, file and folder layouts below
        // default to the list layout.
        return getPrefs().getInt(CONSTANT_IMAGE_LAYOUT, GRID_LAYOUT);
    }
    public static void set_Video_Layout(int value) {
        getPrefs().edit().putInt(CONSTANT_VIDEO_LAYOUT, value).apply();
    }
    public static int get_Video_Layout(){
        return getPrefs().getInt(CONSTANT_VIDEO_LAYOUT, LIST_LAYOUT);
    }
    public static void set_Audio_Layout(int value) {
        getPrefs().edit().putInt(CONSTANT_AUDIO_LAYOUT, value).apply();
    }
    public static int get_Audio_Layout(){
        return getPrefs().getInt(CONSTANT_AUDIO_LAYOUT, LIST_LAYOUT);
    }
    public static void set_File_Layout(int value) {
        getPrefs().edit().putInt(CONSTANT_FILE_LAYOUT, value).apply();
    }
    public static int get_File_Layout(){
        return getPrefs().getInt(CONSTANT_FILE_LAYOUT, LIST_LAYOUT);
    }
    public static void set_Folder_Layout(int value){
        getPrefs().edit().putInt(CONSTANT_FOLDER_LAYOUT, value).apply();
    }
    public static int get_Folder_Layout(){
        return getPrefs().getInt(CONSTANT_FOLDER_LAYOUT, LIST_LAYOUT);
    }

    public static void set_Image_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_IMAGE_SORTING, value).apply();
    }
    public static int get_Image_Sorting(){
        // Media lists default to ADDED_ASC, ascending by time added.
        return getPrefs().getInt(CONSTANT_IMAGE_SORTING, ADDED_ASC);
    }
    public static void set_Video_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_VIDEO_SORTING, value).apply();
    }
    public static int get_Video_Sorting(){
        return getPrefs().getInt(CONSTANT_VIDEO_SORTING, ADDED_ASC);
    }
    public static void set_Audio_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_AUDIO_SORTING, value).apply();
    }
    public static int get_Audio_Sorting(){
        return getPrefs().getInt(CONSTANT_AUDIO_SORTING, ADDED_ASC);
    }
    public static void set_File_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_FILE_SORTING, value).apply();
    }
    public static int get_File_Sorting(){
        return getPrefs().getInt(CONSTANT_FILE_SORTING, ADDED_ASC);
    }

    public static int get_Image_folders_Sorting(){
        // Folder lists default to NAME_ASC, ascending by name.
        return getPrefs().getInt(CONSTANT_IMAGE_FOLDERS_SORTING, NAME_ASC);
    }
    public static void set_Image_Folders_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_IMAGE_FOLDERS_SORTING, value).apply();
    }
    public static int get_Video_folders_Sorting(){
        return getPrefs().getInt(CONSTANT_VIDEO_FOLDERS_SORTING, NAME_ASC);
    }
    public static void set_Video_Folders_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_VIDEO_FOLDERS_SORTING, value).apply();
    }
    public static int get_Audio_folders_Sorting(){
        return getPrefs().getInt(CONSTANT_AUDIO_FOLDERS_SORTING, NAME_ASC);
    }
    public static void set_Audio_Folders_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_AUDIO_FOLDERS_SORTING, value).apply();
    }
    public static int get_Fildes_folders_Sorting(){
        return getPrefs().getInt(CONSTANT_FILE_FOLDERS_SORTING, NAME_ASC);
    }
    public static void set_Fildes_Folders_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_FILE_FOLDERS_SORTING, value).apply();
    }

    public static void set_Contacts_Sorting(int value){
        getPrefs().edit().putInt(CONSTANT_CONTACTS_SORTING, value).apply();
    }
    public static int get_Contacts_Sorting(){
        return getPrefs().getInt(CONSTANT_CONTACTS_SORTING, NAME_ASC);
    }
    public static void set_Contacts_Layout(int value){
        getPrefs().edit().putInt(CONSTANT_CONTACTS_LAYOUT, value).apply();
    }
    public static int get_Contacts_Layout(){
        return getPrefs().getInt(CONSTANT_CONTACTS_LAYOUT, LIST_LAYOUT);
    }

    public static void set_Notes_Sorting(int value){
        getPrefs().edit().putInt(CONSTANT_NOTES_SORTING, value).apply();
    }
    public static int get_Notes_Sorting(){
        return getPrefs().getInt(CONSTANT_NOTES_SORTING, NAME_ASC);
    }
    public static void set_Notes_Layout(int value){
        getPrefs().edit().putInt(CONSTANT_NOTES_LAYOUT, value).apply();
    }
    public static int get_Notes_Layout(){
        return getPrefs().getInt(CONSTANT_NOTES_LAYOUT, LIST_LAYOUT);
    }

    public static void set_Browser_Sorting(int value){
        getPrefs().edit().putInt(CONSTANT_BROWSER_SORTING, value).apply();
    }
    public static int get_Browser_Sorting(){
        return getPrefs().getInt(CONSTANT_BROWSER_SORTING, NAME_ASC);
    }
    public static void set_Browser_Layout(int value){
        getPrefs().edit().putInt(CONSTANT_BROWSER_LAYOUT, value).apply();
    }
    public static int get_Browser_Layout(){
        return getPrefs().getInt(CONSTANT_BROWSER_LAYOUT, LIST_LAYOUT);
    }

    public static void set_Deleted_Files_Sorting(int value) {
        getPrefs().edit().putInt(CONSTANT_DELETED_SORTING, value).apply();
    }
    public static int get_Deleted_Files_Sorting(){
        // Deleted items default to DELETED_DATE_DESC, ordered by deletion date from newest to
        // oldest.
        return getPrefs().getInt(CONSTANT_DELETED_SORTING, DELETED_DATE_DESC);
    }


    /**
     * The stored day-of-month is shared by checkDay and checkDayForPremiumDialog, and both
     * overwrite it, so calling one changes what the other sees.
     */
    public static void set_Current_Day(int day){
        getPrefs().edit().putInt(CONSTANT_CURRENT_DAY, day).apply();
    }
    public static int get_Current_Day() {
        return getPrefs().getInt(CONSTANT_CURRENT_DAY, 0);
    }

    /**
     * The total and daily ad counters live under separate keys, and each reads 0 until it is first
     * set.
     */
    public static void set_Ads_Counter(int counter){
        getPrefs().edit().putInt(CONSTANT_ADS_COUNTER, counter).apply();
    }
    public static int get_Ads_Counter() {
        return getPrefs().getInt(CONSTANT_ADS_COUNTER, 0);
    }

    public static void set_Ads_Daily_Counter(int counter){
        getPrefs().edit().putInt(CONSTANT_ADS_DAILY_COUNTER, counter).apply();
    }
    public static int get_Ads_Daily_Counter() {
        return getPrefs().getInt(CONSTANT_ADS_DAILY_COUNTER, 0);
    }

    public static void set_OpenedFiles_Counter(int counter){
        getPrefs().edit().putInt(CONSTANT_OPENED_FILES_COUNTER, counter).apply();
    }
    public static int get_OpenedFiles_Counter() {
        return getPrefs().getInt(CONSTANT_OPENED_FILES_COUNTER, 0);
    }

    public static void set_OpenedFiles_Daily_Counter(int counter){
        getPrefs().edit().putInt(CONSTANT_OPENED_FILES_DAILY_COUNTER, counter).apply();
    }
    public static int get_OpenedFiles_Daily_Counter() {
        return getPrefs().getInt(CONSTANT_OPENED_FILES_DAILY_COUNTER, 0);
    }

    public static void set_HiddenFiles_Counter(int counter){
        getPrefs().edit().putInt(CONSTANT_HIDDENFILES_COUNTER, counter).apply();
    }
    public static int get_HiddenFiles_Counter() {
        return getPrefs().getInt(CONSTANT_HIDDENFILES_COUNTER, 0);
    }

    /**
     * A flag and a version string stored separately; the string reads as empty until
     * set_Current_Version has run.
     */
    public static void set_Showed_New_Version_Dialod(boolean showed){
        getPrefs().edit().putBoolean(CONSTANT_SHOWED_NEWVERSION_DIALOG, showed).apply();
    }
    public static boolean get_Showed_New_Version_Dialod() {
        return getPrefs().getBoolean(CONSTANT_SHOWED_NEWVERSION_DIALOG, false);
    }
    public static void set_Current_Version(String version){
        getPrefs().edit().putString(CONSTANT_CURRENT_VERSION, version).apply();
    }
    public static String get_Current_Version() {
        return getPrefs().getString(CONSTANT_CURRENT_VERSION, "");
    }

    public static void set_Sos(boolean value){
        getPrefs().edit().putBoolean(CONSTANT_SOS, value).apply();
    }
    public static boolean get_Sos() {
        // Both the SOS and stroboscope switches read true when unset, whereas get_quicknote reads
        // false.
        return getPrefs().getBoolean(CONSTANT_SOS, true);
    }

    public static void set_Stroboscope(boolean value){
        getPrefs().edit().putBoolean(CONSTANT_STROBOSCOPE, value).apply();
    }
    public static boolean get_Stroboscope() {
        return getPrefs().getBoolean(CONSTANT_STROBOSCOPE, true);
    }

    public static void set_quicknote(boolean value){
        getPrefs().edit().putBoolean(CONSTANT_quicknote, value).apply();
    }
    public static boolean get_quicknote() {
        return getPrefs().getBoolean(CONSTANT_quicknote, false);
    }

    /**
     * Stored as a long; it reads 0 until a value is saved, and the progress value below is kept
     * under its own int key.
     */
    public static void set_StroboscopeFrequency(long frequency){
        getPrefs().edit().putLong(CONSTANT_STROBOSCOPEFREQUENCY, frequency).apply();
    }
    public static long get_StroboscopeFrequency() {
        return getPrefs().getLong(CONSTANT_STROBOSCOPEFREQUENCY, 0);
    }

    public static void set_StroboscopeProgress(int progress){
        getPrefs().edit().putInt(CONSTANT_STROBOSCOPEPROGRESS, progress).apply();
    }
    public static int get_StroboscopeProgress() {
        return getPrefs().getInt(CONSTANT_STROBOSCOPEPROGRESS, 0);
    }

    /**
     * Compares only the day of the month, not the month or year, against the stored day, and
     * stores today's day whenever the two differ.
     */
    public static boolean checkDay(){
        // For example, with 14 stored, a call on the 14th returns true and changes nothing, while
        // a call on the 15th stores 15 and returns false. The unset default 0 never matches a real
        // day, which runs from 1 to 31, so the first call returns false.
        if(get_Current_Day() != new GregorianCalendar().get(Calendar.DAY_OF_MONTH)){
            set_Current_Day(new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
            return false;
        }
        return true;
    }

    /**
     * Returns true only when today's day-of-month is exactly two more than the stored one, and
     * only then rewrites the stored day.
     */
    public static boolean checkDayForPremiumDialog(){
        // For example, with 5 stored, a call on the 7th stores 7 and returns true, while calls on
        // the 6th or 8th return false and leave 5 in place.
        if(get_Current_Day() + 2  == new GregorianCalendar().get(Calendar.DAY_OF_MONTH)){
            set_Current_Day(new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
            return true;
        }
        return false;
    }

    public static void setSharedPreferenceUri(Uri uri) {
        // Stores the Uri's string form; passing null throws NullPointerException from the toString
        // call.
        getPrefs().edit().putString(CONSTANT_SD_URI, uri.toString()).apply();
    }

    public static String getSharedPreferenceUri() {
        // Returns the saved string, or the empty string if none was saved; turning it back into a
        // Uri is left to the caller.
        return getPrefs().getString(CONSTANT_SD_URI, "");
    }

    public static void setLockIfShake(int value) {
        getPrefs().edit().putInt(CONSTANT_LOCK_SHAKE, value).apply();
    }

    public static int getLockIfShake() {
        // Reads -1 until setLockIfShake has stored a value, like getSecondAccountEnabled below.
        return getPrefs().getInt(CONSTANT_LOCK_SHAKE, -1);
    }

    public static void setSecondAccountEnabled(int value) {
        getPrefs().edit().putInt(CONSTANT_SECOND_ACCOUNT_ENABLED, value).apply();
    }

    public static int getSecondAccountEnabled(){
        return getPrefs().getInt(CONSTANT_SECOND_ACCOUNT_ENABLED, -1);
    }

    public static void setDBEncrypted(boolean value) {
        getPrefs().edit().putBoolean(CONSTANT_DB_ENCRYPTED, value).apply();
    }
    public static boolean getDBEncrypted() {
        // Reads false until setDBEncrypted(true) has been called.
        return getPrefs().getBoolean(CONSTANT_DB_ENCRYPTED, false);
    }

    public static boolean getSoundGame() {
        // Game sound reads true when nothing has been stored under this key.
        return getPrefs().getBoolean(SOUND_GAME, true);
    }

    /**
     * Total and daily wheel counts use separate keys, and each reads 0 when unset.
     */
    public static void set_PlayWheel_Counter(int value){
        getPrefs().edit().putInt(CONSTANT_WHEELPLAY_COUNTER, value).apply();
    }

    public static int get_PlayWheel_Counter(){
        return getPrefs().getInt(CONSTANT_WHEELPLAY_COUNTER, 0);
    }

    public static void set_PlayWheel_Daily_Counter(int value){
        getPrefs().edit().putInt(CONSTANT_WHEELPLAY_DAILY_COUNTER, value).apply();
    }

    public static int get_PlayWheel_Daily_Counter(){
        return getPrefs().getInt(CONSTANT_WHEELPLAY_DAILY_COUNTER, 0);
    }



    // Theme.
    private static final String KEY_THEME = "theme";

    /**
     * Stores the chosen theme under a name string rather than the raw style id, since generated
     * resource ids can change between builds while the name stays valid. Returns true only when
     * the stored theme actually changed and was applied to the context.
     */
    public static boolean setBlockThemeToPreference(Context context, int theme) {
        String themeName;
        // Any style id not listed here maps to "default", the same name getThemeId falls back to.
        switch (theme) {
            case R.style.Default:
                themeName = "default";
                break;
            case R.style.BlockI:
                themeName = "blocki";
                break;
            case R.style.BlockII:
                themeName = "blockii";
                break;
            case R.style.BlockIII:
                themeName = "blockiii";
                break;
            case R.style.BlockIV:
                themeName = "blockiv";
                break;
            case R.style.BlockV:
                themeName = "blockv";
                break;
            case R.style.BlockVI:
                themeName = "blockvi";
                break;
            case R.style.BlockVII:
                themeName = "blockvii";
                break;
            case R.style.BlockVIII:
                themeName = "blockviii";
                break;
            case R.style.BlockIX:
                themeName = "blockix";
                break;
            default:
                themeName = "default";
        }
        // A first call with R.style.Default finds "default" already in effect, so it returns false
        // and writes nothing.
        String current = getPrefs().getString(KEY_THEME, "default");
        if (current.equals(themeName)) {
            // No change from the existing theme.
            return false;
        }

         // Because apply updates memory at once, the setThemeFromPreferences call on the next line
         // already reads the new name.
         getPrefs().edit().putString(KEY_THEME, themeName).apply();
        setThemeFromPreferences(context);

        return true;
    }

    /**
     * Context.setTheme affects only views inflated after the call, so for the change to show it
     * has to run before the layout is inflated.
     */
    public static void setThemeFromPreferences(Context context) {
        context.setTheme(getThemeId());
    }

    /**
     * Reverses the name mapping in setBlockThemeToPreference, and both must list the same names. A
     * missing key reads as "default".
     */
    public static int getThemeId() {
        String themeName = getPrefs().getString(KEY_THEME, "default");

        if (themeName.equals("default")) {
            return R.style.Default;
        }
        if (themeName.equals("blocki")) {
            return R.style.BlockI;
        }
        if (themeName.equals("blockii")) {
            return R.style.BlockII;
        }
        if (themeName.equals("blockiii")) {
            return R.style.BlockIII;
        }
        if (themeName.equals("blockiv")) {
            return R.style.BlockIV;
        }
        if (themeName.equals("blockv")) {
            return R.style.BlockV;
        }
        if (themeName.equals("blockvi")) {
            return R.style.BlockVI;
        }
        if (themeName.equals("blockvii")) {
            return R.style.BlockVII;
        }
        if (themeName.equals("blockviii")) {
            return R.style.BlockVIII;
        }
        if (themeName.equals("blockix")) {
            return R.style.BlockIX;
        }
        // An unknown stored name, such as one left over from a theme that no longer exists, falls
        // back to the default style.
        return R.style.Default;
    }

    // Colors

    public static int getPaletterIndex() {
        // Gives the zero-based palette position; for example radioButton3 gives palette number 3
        // and index 2.
        return getPaletteNumber()-1;
    }
    /**
     * Maps the stored radio button id to a palette number from 1 to 5; radioButton1 and any
     * unrecognised id both give 1.
     */
    public static int getPaletteNumber() {
        switch (getColorAccentId()) {
            case R.id.radioButton2:
                return 2;
            case R.id.radioButton3:
                return 3;
            case R.id.radioButton4:
                return 4;
            case R.id.radioButton5:
                return 5;
            default:
                return 1;
        }
    }
    // Board color accent
    private static final String KEY_COLOR_ACCENT_ID = "KEY_COLOR_ACCENT_ID";

    /**
     * Stores a view id from R.id as the accent choice, and the colour getters below switch on that
     * id.
     */
    public static void setColorAccentId(int id) {
        getPrefs().edit().putInt(KEY_COLOR_ACCENT_ID, id).apply();
    }

    public static int getColorAccentId() {
        // Reads radioButton1 when no accent has been chosen, which selects palette 1.
        return getPrefs().getInt(KEY_COLOR_ACCENT_ID, R.id.radioButton1);
    }

    /**
     * Each accent id maps to one colour resource, with a numbering offset: radioButton1 uses
     * primary0 and radioButton5 uses primary4. An unknown id falls back to primary0.
     */
    public static int getBoardColorPrimary(Context context) {
        switch (getColorAccentId()) {
            // Colours are resolved through the given context's resources each time, so the result
            // follows that context's configuration.
            case R.id.radioButton1: return context.getResources().getColor(R.color.primary0);
            case R.id.radioButton2: return context.getResources().getColor(R.color.primary1);
            case R.id.radioButton3: return context.getResources().getColor(R.color.primary2);
            case R.id.radioButton4: return context.getResources().getColor(R.color.primary3);
            case R.id.radioButton5: return context.getResources().getColor(R.color.primary4);
            default: return context.getResources().getColor(R.color.primary0);
        }
    }

    public static int getBoardColorSecondary(Context context) {
        switch (getColorAccentId()) {
            case R.id.radioButton1: return context.getResources().getColor(R.color.secondary0);
            case R.id.radioButton2: return context.getResources().getColor(R.color.secondary1);
            case R.id.radioButton3: return context.getResources().getColor(R.color.secondary2);
            case R.id.radioButton4: return context.getResources().getColor(R.color.secondary3);
            case R.id.radioButton5: return context.getResources().getColor(R.color.secondary4);
            default: return context.getResources().getColor(R.color.secondary0);
        }
    }

    /**
     * Resolves a theme attribute against the context's current theme, so it reflects whatever
     * setTheme last applied.
     */
    public static int getBlockThemeColor(Context context, int styleAttr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true makes resolveAttribute follow references until it reaches the final value,
        // so data holds a colour rather than a resource id when the attribute names a colour.
        theme.resolveAttribute(styleAttr, typedValue, true);
        // If the theme lacks the attribute, the result is 0, the initial data of a new TypedValue.
        return typedValue.data;
    }

    /**
     * Does the same lookup for callers that hold a Theme without a Context.
     */
    public static int getBlockThemeColor(Resources.Theme theme, int styleAttr) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(styleAttr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Reads the main_background attribute and loads whatever resource it refers to.
     */
    public static Drawable getBackgroundDrawable(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.main_background, typedValue, true);
        // Uses resourceId instead of data, so the attribute must point to a drawable resource; if
        // it does not resolve, resourceId stays 0 and getDrawable throws
        // Resources.NotFoundException.
        return context.getResources().getDrawable(typedValue.resourceId);
    }

    /**
     * Shortcut for the blockPuzzleTextColor attribute of the context's current theme.
     */
    public static int getBlockPuzzleTextColor(Context context) {
        return getBlockThemeColor(context, R.attr.blockPuzzleTextColor);
    }


    // User-returning analytics:

    private static final String KEY_LAST_VISITED = "KEY_LAST_VISITED";
    /**
     * Holds the number of counted returns as a long, while KEY_LAST_VISITED holds the launch time
     * in epoch milliseconds.
     */
    private static final String KEY_RETURN_COUNT = "KEY_RETURN_COUNT";

    /**
     * Track any users of the app returning after a long hiatus ( > 1 day).
     */
    public static void trackRetention() {
        long currentTime = System.currentTimeMillis();
        // With no stored time the current time is used, so the gap is 0 and a first launch never
        // counts as a return.
        long lastTime = getPrefs().getLong(KEY_LAST_VISITED, currentTime);
        // One day is 86,400,000 milliseconds, compared directly against the difference between the
        // two timestamps.
        long day = 24L * 60L * 60L * 1000L; // A day.
        // The test is strictly greater, so a gap of exactly one day is not counted. Every launch
        // stores its time, so the day is measured from the latest launch. For example, visits at
        // hour 0, 20 and 25 count no return, and visits at hour 0 and 25 count one, at hour 25.
        if (currentTime - lastTime > day) {
            // i.e. it has been a day since last visit and more.
            long count = 1 + getPrefs().getLong(KEY_RETURN_COUNT, 0);
            // The new count goes to the Firebase helper before it is stored, so the first reported
            // return is 1.
            FirebaseEventConstants.trackRetention(count);
            // Update the count and last time.
            getPrefs().edit().putLong(KEY_LAST_VISITED, currentTime).apply();
            // The time and the count are written by two separate apply calls, so each write stands
            // on its own.
            getPrefs().edit().putLong(KEY_RETURN_COUNT, count).apply();
        } else {
            // First visit, a launch inside the day, or the stored time lies in the future.
            getPrefs().edit().putLong(KEY_LAST_VISITED, currentTime).apply();
        }
    }

    private static final String KEY_PUZZLE_SOLVED = "KEY_PUZZLE_SOLVED";

}
