/*
 * Connects PlayBackFragment to its inflated layout. The constructor finds each required view by
 * id, stores it in the fragment's fields and sends taps on the three control buttons to
 * onViewClicked through debouncing listeners. unbind() undoes this by nulling the fragment's view
 * fields and detaching the listeners, and it may run only once per binding. The button views are
 * also kept here so their listeners can still be removed after the fragment's references are
 * cleared.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class PlayBackFragment_ViewBinding implements Unbinder {
    private PlayBackFragment target;

    private View previousButtonView;

    private View playPauseButtonView;

    private View nextButtonView;

    public PlayBackFragment_ViewBinding(final PlayBackFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the description string is used only in that error
        // message.
        view = Utils.findRequiredView(source, R.id.fpc_previous_Button, "field 'hPreviousbutton' and method 'onViewClicked'");
        target.hPreviousbutton = Utils.castView(view, R.id.fpc_previous_Button, "field 'hPreviousbutton'", ImageView.class);
        this.previousButtonView = view;
        // The debouncing listener merges rapid repeated taps into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fpc_play_pause_Button, "field 'hPlayButton' and method 'onViewClicked'");
        target.hPlayButton = Utils.castView(view, R.id.fpc_play_pause_Button, "field 'hPlayButton'", ImageView.class);
        this.playPauseButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fpc_next_Button, "field 'hNextButton' and method 'onViewClicked'");
        target.hNextButton = Utils.castView(view, R.id.fpc_next_Button, "field 'hNextButton'", ImageView.class);
        this.nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The lookup and cast happen in one step; these views get no listener, so no reference is
        // kept here.
        target.hTitleTextView = Utils.findRequiredViewAsType(source, R.id.fpc_title_textView, "field 'hTitleTextView'", TextView.class);
        target.hArtistTextView = Utils.findRequiredViewAsType(source, R.id.fpc_reciter_textView, "field 'hArtistTextView'", TextView.class);
        target.hAlbumImageView = Utils.findRequiredViewAsType(source, R.id.fpc_album_art_imageView, "field 'hAlbumImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlayBackFragment target = this.target;
        // A second unbind() throws. The fragment calls it once per onDestroyView() and binds again
        // in each onCreateView().
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hPreviousbutton = null;
        target.hPlayButton = null;
        target.hNextButton = null;
        target.hTitleTextView = null;
        target.hArtistTextView = null;
        target.hAlbumImageView = null;

        this.previousButtonView.setOnClickListener(null);
        this.previousButtonView = null;
        this.playPauseButtonView.setOnClickListener(null);
        this.playPauseButtonView = null;
        this.nextButtonView.setOnClickListener(null);
        this.nextButtonView = null;
    }
}
