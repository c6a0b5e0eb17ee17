/*
 * Collects folder names and absolute paths for hidden vault storage and for exported media, plus
 * shared theme and web settings. Each path is built once, when the class is first loaded, by
 * joining the external storage root, either the hidden folder or the export folder, and a media
 * subfolder. The non-final fields at the end are plain public statics that any code can reassign
 * while the app runs.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.os.Environment;

import java.io.File;

public class LockConstants {

        /**
         * The leading dot follows the Unix convention that hides names starting with a dot from
         * normal listings.
         */
        public static final String HIDDEN_FOLDER = ".hiddennotevault";
        public static final String EXPORT_FOLDER = "Note";
        public static final String CREATED_IMAGE_FOLDER = "IMAGES";
        public static final String HIDEN_IMAGE = "INTRUDER ACCESS";

        public static final String CREATED_VIDEO_FOLDER = "VIDEOS";

        public static final String CREATED_FILES_FOLDER = "FILES";

        public static final String DEFAULT_IMAGE_FOLDER = "Default images";

        public static final String DEFAULT_VIDEO_FOLDER = "Default videos";

        public static final String DEFAULT_FILES_FOLDER = "Default files";
        public static final String DEFAULT_CAMERA_FOLDER = "Camera";
        public static final String VIDEO = "video";
        public static final String IMAGE = "image";
        public static final String YEAR_SUBSCRIPTION = "year_subscription";
        public static final String CREATED_AUDIO_FOLDER = "AUDIOS";
        public static final String DEFAULT_AUDIO_FOLDER = "Default audios";

        public static final String AUDIO = "audio";
        public static final String FILES = "files";
        public static final String MONTH_SUBSCRIPTION = "month_subsription";

        public static final String LIFE_SUBSCRIPTION = "life_subscription";

        /**
         * Export paths end in a lowercase type word under the export folder, e.g. root/Note/audio.
         * Hidden paths use either that word or an upper-case CREATED_ folder under the hidden
         * folder, e.g. root/.hiddennotevault/AUDIOS.
         */
        public static final String AUDIO_EXPORT_PATH = Environment.getExternalStorageDirectory() + File.separator + EXPORT_FOLDER + File.separator + AUDIO;
        public static final String AUDIO_PATH = Environment.getExternalStorageDirectory() + File.separator + HIDDEN_FOLDER + File.separator + AUDIO;
        public static final String CREATED_AUDIO_PATH = Environment.getExternalStorageDirectory() + File.separator + HIDDEN_FOLDER + File.separator + CREATED_AUDIO_FOLDER;
        public static final String FILE_EXPORT_PATH = Environment.getExternalStorageDirectory() + File.separator + EXPORT_FOLDER + File.separator + FILES;
        public static final String CREATED_FILES_PATH = Environment.getExternalStorageDirectory() + File.separator + HIDDEN_FOLDER + File.separator + CREATED_FILES_FOLDER;
        public static final String IMAGE_EXPORT_PATH = Environment.getExternalStorageDirectory() + File.separator + EXPORT_FOLDER + File.separator + IMAGE;
        public static final String CREATED_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + HIDDEN_FOLDER + File.separator + CREATED_IMAGE_FOLDER;

        /**
         * Resolves to root/.hiddennotevault/INTRUDER ACCESS, a folder name that contains a space.
         */
        public static final String IMAGE_INTRUDER_ACCESS_PATH = Environment.getExternalStorageDirectory() + File.separator + HIDDEN_FOLDER + File.separator + HIDEN_IMAGE;

        public static final String VIDEO_EXPORT_PATH = Environment.getExternalStorageDirectory() + File.separator + EXPORT_FOLDER + File.separator + VIDEO;

    public static final String CREATED_VIDEO_PATH = Environment.getExternalStorageDirectory() + File.separator + HIDDEN_FOLDER + File.separator + CREATED_VIDEO_FOLDER;

    public static int color = 0xff2e2bc0;

        /**
         * Read from SharedPref once, when the class initialises; a later theme change shows up
         * here only if code assigns this field again.
         */
        public static int theme = SharedPref.get_Theme();

    public static String WEBAPP_URL = "https://google.com";
    public static boolean POSTFIX_USER_AGENT = true;
    public static boolean OVERRIDE_USER_AGENT = false;
    public static String USER_AGENT_POSTFIX = "AndroidApp";
    public static String USER_AGENT = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Mobile Safari/537.36";
    public static int SLIDE_EFFECT = 2200;

    public static int PROGRESS_THRESHOLD = 65;

    public static boolean ENABLE_MIXED_CONTENT = true;


}
