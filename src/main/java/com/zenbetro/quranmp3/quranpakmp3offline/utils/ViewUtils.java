/*
 * Static helpers for reading and setting TextView text, showing or hiding views, testing
 * visibility, and setting up an activity's toolbar with a custom title view.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.utils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class ViewUtils {

    public static String getText(TextView textView){
        return textView.getText().toString();
    }

    /**
     * Makes the toolbar the support action bar, hides its built-in title, turns on the home/up
     * button and custom views, and writes the app name into titleView instead.
     */
    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, AppCompatTextView titleView) {
        activity.setSupportActionBar(toolbar);
        toolbar.setSelected(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        ViewUtils.setText(titleView,activity.getString(R.string.app_name));
    }

    // 0 shows the view, 1 hides it
    public static void setVisibility(View view, short visibility) {
        // View.VISIBLE equals 0, so passing it works, but other View constants such as INVISIBLE
        // (4) or GONE (8) match no case and leave the view as it was.
        switch (visibility){
            case 0 :
                view.setVisibility(View.VISIBLE);
                break;
            case 1 :
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public static void setText(TextView view, String text) {
        view.setText(text);
    }

    public static boolean isVisible(View view) {
        // INVISIBLE and GONE both count as not visible.
        return view.getVisibility() == View.VISIBLE;
    }
}
