/*
 * Shows a screen whose login button opens LoginActivity, handing ActivityManager an intent that
 * carries a "from" extra of "app" and is typed as ActivityType.Login.
 */
package com.dorvaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvaza.onlinemp3.LoginActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;

public class AuthRequiredFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_auth_required, container, false);

        view.findViewById(R.id.btn_auth_login).setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), LoginActivity.class);
            intent.putExtra("from", "app");
            ActivityManager.startActivity(requireContext(), ActivityType.Login, intent);
        });

        return view;
    }
}
