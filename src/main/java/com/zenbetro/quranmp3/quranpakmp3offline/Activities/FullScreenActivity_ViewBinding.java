/*
 * Wires the full-screen player activity's views to its fields, routes clicks on its six
 * playback-control buttons to one handler, and later undoes that wiring. The constructor looks up
 * each view by id in source and stores it in the matching field of target. For each button it also
 * keeps the view in a field of its own and attaches a debouncing listener that passes the clicked
 * view to target.onViewClicked(v). unbind must run at most once after construction: it clears the
 * target's fields, then detaches the listeners through the kept button views and drops them.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbetro.quranmp3.quranpakmp3offline.R;

public class FullScreenActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind knows the bindings
   * were already cleared.
   */
  private FullScreenActivity target;

  /**
   * Kept only so unbind can remove the click listener; the other five button fields below follow
   * the same pattern.
   */
  private View playListButtonView;

  private View shuffleButtonView;

  private View previousButtonView;

  private View playButtonView;

  private View nextButtonView;

  private View repeatButtonView;

  /**
   * target must be final because each anonymous listener captures it. source is the root view
   * searched for every id, and a missing id or a view of another type makes the lookup throw with
   * the quoted field name in its message.
   */
  public FullScreenActivity_ViewBinding(final FullScreenActivity target, View source) {
    this.target = target;

    View view;
    target.hAlbumArtImageView = Utils.findRequiredViewAsType(source, R.id.afs_albumArtImageView, "field 'hAlbumArtImageView'", ImageView.class);
    // Found as a plain View first, so the same reference serves both the typed field and the
    // listener. The description names the method too, so a failed lookup points at both bindings.
    view = Utils.findRequiredView(source, R.id.afs_playListButton, "field 'hPlayListImageButton' and method 'onViewClicked'");
    target.hPlayListImageButton = Utils.castView(view, R.id.afs_playListButton, "field 'hPlayListImageButton'", AppCompatImageView.class);
    playListButtonView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every button passes its own view, so the shared onViewClicked can tell the six buttons
        // apart by v.
        target.onViewClicked(v);
      }
    });
    target.hTitleTextView = Utils.findRequiredViewAsType(source, R.id.afs_titleTextView, "field 'hTitleTextView'", AppCompatTextView.class);
    target.hArtistTextView = Utils.findRequiredViewAsType(source, R.id.afs_artistTextView, "field 'hArtistTextView'", AppCompatTextView.class);
    target.hCurrentPlayListNumberTextView = Utils.findRequiredViewAsType(source, R.id.afs_currentPlaylistDisplay, "field 'hCurrentPlayListNumberTextView'", AppCompatTextView.class);
    target.hSeekBar = Utils.findRequiredViewAsType(source, R.id.afs_songProgressBar, "field 'hSeekBar'", SeekBar.class);
    target.hCurrentTimeTextView = Utils.findRequiredViewAsType(source, R.id.afs_currentTimeTextView, "field 'hCurrentTimeTextView'", AppCompatTextView.class);
    target.hTotalTimeTextView = Utils.findRequiredViewAsType(source, R.id.afs_TotalTimeTextView, "field 'hTotalTimeTextView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.afs_shuffleButton, "field 'hShuffleButton' and method 'onViewClicked'");
    target.hShuffleButton = Utils.castView(view, R.id.afs_shuffleButton, "field 'hShuffleButton'", AppCompatImageView.class);
    shuffleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.afs_previousButton, "field 'hPreviousButton' and method 'onViewClicked'");
    target.hPreviousButton = Utils.castView(view, R.id.afs_previousButton, "field 'hPreviousButton'", AppCompatImageView.class);
    previousButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.afs_playButton, "field 'hPlayButton' and method 'onViewClicked'");
    target.hPlayButton = Utils.castView(view, R.id.afs_playButton, "field 'hPlayButton'", AppCompatImageView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.afs_nextButton, "field 'hNextButton' and method 'onViewClicked'");
    target.hNextButton = Utils.castView(view, R.id.afs_nextButton, "field 'hNextButton'", AppCompatImageView.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.afs_repeatButton, "field 'hRepeatButton' and method 'onViewClicked'");
    target.hRepeatButton = Utils.castView(view, R.id.afs_repeatButton, "field 'hRepeatButton'", AppCompatImageView.class);
    repeatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.hPlayListFrameLayout = Utils.findRequiredViewAsType(source, R.id.afs_PlayListContainer, "field 'hPlayListFrameLayout'", FrameLayout.class);
    target.hActivityRelativeLayout = Utils.findRequiredViewAsType(source, R.id.afs_ActivityLayout, "field 'hActivityRelativeLayout'", RelativeLayout.class);
    target.hToolbar = Utils.findRequiredViewAsType(source, R.id.afs_toobar, "field 'hToolbar'", Toolbar.class);
    // Bound as a field only, with no click listener, unlike the same app_bar_imageview id in
    // MainActivity's binding.
    target.hDownloadAllImageView = Utils.findRequiredViewAsType(source, R.id.app_bar_imageview, "field 'hDownloadAllImageView'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    FullScreenActivity target = this.target;
    // A second call throws instead of silently doing nothing, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so the guard above trips on any later call even if a
    // step below fails.
    this.target = null;

    // Drops the activity's references to the views of the layout being released.
    target.hAlbumArtImageView = null;
    target.hPlayListImageButton = null;
    target.hTitleTextView = null;
    target.hArtistTextView = null;
    target.hCurrentPlayListNumberTextView = null;
    target.hSeekBar = null;
    target.hCurrentTimeTextView = null;
    target.hTotalTimeTextView = null;
    target.hShuffleButton = null;
    target.hPreviousButton = null;
    target.hPlayButton = null;
    target.hNextButton = null;
    target.hRepeatButton = null;
    target.hPlayListFrameLayout = null;
    target.hActivityRelativeLayout = null;
    target.hToolbar = null;
    target.hDownloadAllImageView = null;

    // Removing each listener breaks the reference from the view back to target held by the
    // anonymous listener. This relies on the constructor having set every button field, since a
    // null one would throw here.
    playListButtonView.setOnClickListener(null);
    playListButtonView = null;
    shuffleButtonView.setOnClickListener(null);
    shuffleButtonView = null;
    previousButtonView.setOnClickListener(null);
    previousButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    repeatButtonView.setOnClickListener(null);
    repeatButtonView = null;
  }
}
