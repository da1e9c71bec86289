/*
 * Inflates the fixed fragment_user_exp layout and returns it, with no data binding or listeners.
 * attachToRoot is false so the fragment host adds the view.
 */
package com.jalvovex.florasaini.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvovex.florasaini.R;

public class UserExpFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_exp, container, false);
    }
}
