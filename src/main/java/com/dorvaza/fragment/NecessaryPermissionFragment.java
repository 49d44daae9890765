/*
 * Lets subclasses ask for read access to audio or storage suited to the Android version and run a
 * callback once access is granted. A subclass sets the callback with setOnPermissionsGranted and
 * calls checkPermissions, which returns true when access is already held and otherwise starts a
 * request and returns false. The result arrives in processPermissions, which runs the callback on
 * a full grant or shows a dialog that can open the app's settings. Two static flags, shared by all
 * instances, allow only one request through safeLaunch at a time and, after a denial, block
 * further requests and dialogs until a full grant clears them.
 */
package com.dorvaza.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorvaza.onlinemp3.R;

import java.util.Map;

public abstract class NecessaryPermissionFragment extends Fragment {
    private Runnable onPermissionsGranted;
    private ActivityResultLauncher<String[]> launcher;
    /**
     * Kept so that a later showDialog can show the same dialog again; either button sets it back
     * to null.
     */
    private AlertDialog noPermissionDialog;

    // shared flags
    private static volatile boolean isLaunchInFlight = false;
    /**
     * Set when the denial dialog is first shown; while it stays set, safeLaunch launches nothing
     * and showDialog returns at once.
     */
    private static volatile boolean wasDeniedInSession = false;

    protected void setOnPermissionsGranted(Runnable onPermissionsGranted) {
        this.onPermissionsGranted = onPermissionsGranted;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher has to be registered before the fragment is started, so this is done in
        // onCreate; each result is passed to processPermissions as a map from permission name to
        // granted.
        launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::processPermissions
        );
    }

    private void showDialog() {
        if (wasDeniedInSession) return;
        wasDeniedInSession = true;

        if (noPermissionDialog == null) {
            noPermissionDialog = new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle("Невозможно загрузить музыку!")
                    .setMessage("Вы отменили или не выдали доступ к памяти телефона.\nОткройте настройки приложения и включите разрешение «Музыка и аудио» (или «Хранилище»).")
                    .setCancelable(true)
                    .setPositiveButton(R.string.open_settings, (d, w) -> {
                        openAppSettings();
                        d.cancel();
                        noPermissionDialog = null;
                    })
                    .setNegativeButton("Закрыть", (d, w) -> {
                        d.cancel();
                        noPermissionDialog = null;
                    })
                    .show();
        } else {
            noPermissionDialog.show();
        }
    }

    private void openAppSettings() {
        try {
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
            // Settings is opened as its own task, apart from this app's back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception ignored) {}
    }

    private void processPermissions(Map<String, Boolean> permissions) {
        // Cleared before the result is examined, so a new request can be launched whether or not
        // this one was granted.
        isLaunchInFlight = false;
        // An empty result map (a cancelled request) counts as not granted.
        boolean permissionGranted = !permissions.isEmpty() && permissions.values().stream().allMatch(value -> value);
        // Every requested permission must be granted; for example, read granted but write denied
        // on API 29 gives false and shows the dialog.
        if (!permissionGranted) {
            showDialog();
        } else {
            wasDeniedInSession = false;
            if (onPermissionsGranted != null) {
                onPermissionsGranted.run();
            }
        }
    }

    protected Boolean checkPermissions() {
        // API 33 and up asks only for READ_MEDIA_AUDIO, API 29 to 32 for both read and write
        // storage, and older versions for write storage only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                safeLaunch(new String[]{Manifest.permission.READ_MEDIA_AUDIO});
                // false means access is not yet held; if the request was launched and is then
                // fully granted, the callback runs later from processPermissions.
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both storage permissions must be held; if either is missing, both are requested
            // together.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                safeLaunch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            }
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                safeLaunch(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // A request still in flight brings no result once the fragment is gone for good; after a
        // configuration change the recreated fragment receives it.
        if (!requireActivity().isChangingConfigurations()) isLaunchInFlight = false;
        super.onDestroy();
    }

    private boolean safeLaunch(String[] perms) {
        // A second request while one is pending is refused, since only one permission request
        // should run at a time.
        if (isLaunchInFlight) return false;
        // After a denial no further requests are made, and the user is left to enable access in
        // settings.
        if (wasDeniedInSession) return false;
        isLaunchInFlight = true;
        try {
            launcher.launch(perms);
            return true;
        } catch (Exception e) {
            // If the launch throws, the flag is cleared so a later call can try again.
            isLaunchInFlight = false; return false;
        }
    }
}
