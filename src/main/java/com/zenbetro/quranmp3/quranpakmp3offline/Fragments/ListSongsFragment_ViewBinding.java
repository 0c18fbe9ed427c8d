/*
 * Connects ListSongsFragment's RecyclerView and track-count text view to their fields by id, and
 * clears them in unbind. The fragment calls unbind from onDestroyView, so each newly created view
 * gets a fresh binding.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class ListSongsFragment_ViewBinding implements Unbinder {
  private ListSongsFragment target;

  public ListSongsFragment_ViewBinding(ListSongsFragment target, View source) {
    this.target = target;

    target.hRecyclerView = Utils.findRequiredViewAsType(source, R.id.fls_recyclerView, "field 'hRecyclerView'", RecyclerView.class);
    target.hTotalTracksTextView = Utils.findRequiredViewAsType(source, R.id.fls_totalTracksTextView, "field 'hTotalTracksTextView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ListSongsFragment target = this.target;
    // Calling unbind a second time on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hRecyclerView = null;
    target.hTotalTracksTextView = null;
  }
}
