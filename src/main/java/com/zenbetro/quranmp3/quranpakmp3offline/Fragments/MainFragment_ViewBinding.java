/*
 * Assigns MainFragment's reciter RecyclerView from the inflated layout by id and nulls it again in
 * unbind, which throws if the binding was already cleared.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.hReciterRecyclerView = Utils.findRequiredViewAsType(source, R.id.fm_recyclerView, "field 'hReciterRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field is cleared; the adapter and decorations stay attached to the view itself.
    target.hReciterRecyclerView = null;
  }
}
