package com.ralvotix.quicknote.activities.vault.utils;

import android.app.admin.DeviceAdminReceiver;

/** The app's device administrator receiver (manifest: BIND_DEVICE_ADMIN, @xml/device_admin). */
public class PolicyManager extends DeviceAdminReceiver {
}
