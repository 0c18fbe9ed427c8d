/*
 * Binds the main activity's card, toolbar, navigation and drawer views to its fields, and hooks
 * clicks on the toolbar image view to target.onViewClicked(), which takes no argument. unbind
 * clears those fields and the click listener, and may be called only once per binding.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View downloadAllView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.hControlsCardLayout = Utils.findRequiredViewAsType(source, R.id.ma_controlsLayout_cardview, "field 'hControlsCardLayout'", CardView.class);
    target.hToolbar = Utils.findRequiredViewAsType(source, R.id.activity_main_app_bar, "field 'hToolbar'", Toolbar.class);
    target.hNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'hNavigationView'", NavigationView.class);
    target.hDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'hDrawerLayout'", DrawerLayout.class);
    target.hToolBarTitleTextView = Utils.findRequiredViewAsType(source, R.id.app_bar_textview, "field 'hToolBarTitleTextView'", AppCompatTextView.class);
    // The same app_bar_imageview id is bound in the full-screen activity without a listener. Here
    // a click on it reaches the activity through a debouncing listener that ignores rapid repeats.
    view = Utils.findRequiredView(source, R.id.app_bar_imageview, "field 'hDownloadAllImageView' and method 'onViewClicked'");
    target.hDownloadAllImageView = Utils.castView(view, R.id.app_bar_imageview, "field 'hDownloadAllImageView'", AppCompatImageView.class);
    downloadAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled
    // downloadAllView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hControlsCardLayout = null;
    target.hToolbar = null;
    target.hNavigationView = null;
    target.hDrawerLayout = null;
    target.hToolBarTitleTextView = null;
    target.hDownloadAllImageView = null;

    // Detaching the listener drops the reference to target that the anonymous listener captured.
    downloadAllView.setOnClickListener(null);
    downloadAllView = null;
  }
}
