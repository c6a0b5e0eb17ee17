/*
 * Shows the vault home screen with four tiles (pictures, videos, files, audio) and starts the
 * matching activity when one is tapped. onCreateView inflates the layout, and find_Views wires
 * every tile to startSelectedActivity, which hands off to checkViewID to pick the target by view
 * id. The fragment also holds a helper that asks the user to grant device-admin rights to
 * PolicyManager. Another helper returns a device identifier.
 */
package com.ralvotix.quicknote.activities.vault.home;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.PolicyManager;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;

public class HomeFragment extends BaseFragment {

    private String type;
    View view;

    /**
     * These tile containers are assigned in find_Views, so they stay null until onCreateView has
     * run.
     */
    ConstraintLayout image_relative, videos_relative, files_relative, audios_relative;

    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_laoyut, container, false);

        find_Views(view);

        return view;
    }

    /**
     * Each of the four ids must exist in the inflated layout, otherwise setOnClickListener is
     * called on null and throws. All four listeners pass the clicked view on unchanged, so the
     * tile's id alone decides the destination.
     */
    private void find_Views(View view) {

        image_relative = view.findViewById(R.id.pictures_constr);
        videos_relative = view.findViewById(R.id.video_constr);
        files_relative = view.findViewById(R.id.files_constr);
        audios_relative = view.findViewById(R.id.audio_constr);

        image_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedActivity(v);
            }
        });

        videos_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedActivity(v);
            }
        });

        files_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedActivity(v);
            }
        });

        audios_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedActivity(v);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mDeviceAdmin = new ComponentName(getActivity(), PolicyManager.class);


    }

    /**
     * Opens the system prompt that asks the user to make PolicyManager a device administrator. The
     * outcome comes back to this fragment under request code 121.
     */
    private void enableAdmin() {
        ComponentName mDeviceAdmin = new ComponentName(getActivity(), PolicyManager.class);
        Log.e("DeviceAdminActive==", "" + mDeviceAdmin);

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Disable app");
        // Both lines use the same extra key, so the second string replaces the first and only it
        // is sent with the intent.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "After activating admin, you will be able to block application uninstallation.");

        startActivityForResult(intent, 121);
    }

    /**
     * Returns the telephony device id when a TelephonyManager exists and READ_PHONE_STATE is
     * granted; otherwise it returns the ANDROID_ID setting. getActivity() is dereferenced, so this
     * may only be called while the fragment is attached.
     */
    public String getDeviceIMEI() {
        String deviceUniqueIdentifier = null;
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceUniqueIdentifier = tm.getDeviceId();
        }
        // falls back to the ANDROID_ID setting when no device id is available
        if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
            deviceUniqueIdentifier = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceUniqueIdentifier;
    }

    public void startSelectedActivity(View view) {

        checkViewID(view);

    }

    /**
     * Picks the activity by the tapped view's id. Any id other than pictures, video or files falls
     * through to the audio screen. Each branch starts the activity first and then calls
     * swipeBetweenActivities on the host activity.
     */
    public void checkViewID(View view) {

        if (view.getId() == R.id.pictures_constr) {
            startActivity(new Intent(getActivity(), ImagesFragmentsActivity.class));
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());
        } else if (view.getId() == R.id.video_constr) {
            startActivity(new Intent(getActivity(), VideosFragmentsActivity.class));
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());
        } else if (view.getId() == R.id.files_constr) {
            startActivity(new Intent(getActivity(), FilesFragmentsActivity.class));
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());
        } else {
            startActivity(new Intent(getActivity(), AudiosFragmentsActivity.class));
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());
        }
    }


}
