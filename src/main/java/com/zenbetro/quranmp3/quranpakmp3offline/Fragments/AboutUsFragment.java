/*
 * Shows a fixed about screen inflated from a layout, and records one analytics screen view each
 * time the fragment is created, using a tracker built from the hosting activity.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.AnalyticsTracker;

public class AboutUsFragment extends Fragment {
    private AnalyticsTracker tracker;


    public static AboutUsFragment newInstance() {
        AboutUsFragment fragment = new AboutUsFragment();


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is attached before onCreate() runs, so getActivity() is set here.
        tracker = new AnalyticsTracker(getActivity());

        // Tracked in onCreate(), so the view is counted once per fragment creation rather than once per
        // view inflation.
        tracker.trackScreen(getActivity(),"About_Us");
    }
}
