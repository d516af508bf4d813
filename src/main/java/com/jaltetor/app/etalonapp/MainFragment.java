/*
 * Shows the home layout and resets the title to the app name each time its view is created,
 * including when back returns to it.
 */
package com.jaltetor.app.etalonapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home screen.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.app_name);
        return inflater.inflate(R.layout.main_fragment, container, false);
    }
}
