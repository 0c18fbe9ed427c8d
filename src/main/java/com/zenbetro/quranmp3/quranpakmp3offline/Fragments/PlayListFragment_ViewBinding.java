/*
 * Binds the fragment's single RecyclerView field to its layout view and fails if the view is
 * missing. unbind() clears the field again and may be called only once per binding.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class PlayListFragment_ViewBinding implements Unbinder {
    private PlayListFragment target;

    public PlayListFragment_ViewBinding(PlayListFragment target, View source) {
        this.target = target;

        target.hPlayListRecyclerView = Utils.findRequiredViewAsType(source, R.id.fpl_recyclerView, "field 'hPlayListRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PlayListFragment target = this.target;
        // Clearing target first makes a second unbind() throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hPlayListRecyclerView = null;
    }
}
