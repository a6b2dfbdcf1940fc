/*
 * Builds the main screen's first tab in code as one centred TextView showing the app_name string;
 * no layout is inflated.
 */
package com.example.administrator.ylyx_user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;

/**
 * The first tab of the main screen; it shows the app's name.
 */
public class MianIndexFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made from getActivity(), and container is not used.
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.app_name);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
