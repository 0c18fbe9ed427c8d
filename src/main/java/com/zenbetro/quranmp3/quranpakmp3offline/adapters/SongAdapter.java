/*
 * Lists Audio items by title and artist and marks one row as selected with the green color. The
 * selected index starts from the constructor argument. A tap reports the item to the
 * ItemActionListener, paints the tapped row green, stores its position as the new selection and
 * asks RecyclerView to rebind the list.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbetro.quranmp3.quranpakmp3offline.Audio;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemActionListener;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.ViewUtils;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear on the next rebind.
     */
    private final ArrayList<Audio> audios;
    /**
     * Position of the highlighted row; a value outside 0 to size minus 1, such as -1, highlights
     * no row.
     */
    private int selectedIndex;
    ItemActionListener listener;

    public SongAdapter(Context context,ItemActionListener listener,ArrayList<Audio> audios,int selectedIndex){
        this.context=context;
        this.audios=audios;
        this.selectedIndex=selectedIndex;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SongViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_list_songs, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        bindSong(holder, position);
    }

    public void bindSong(final SongViewHolder holder, final int position){
        // Rows are kept out of recycling because binding only ever sets the green background and
        // never clears it, so a reused holder could carry the highlight to another song.
        holder.setIsRecyclable(false);
        final String title=audios.get(position).getTitle();
        final String artist=audios.get(position).getArtist();
        ViewUtils.setText(holder.titleView,title);
        ViewUtils.setText(holder.artistView, artist);
        if(position==selectedIndex){
            holder.songLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
        }
        holder.songLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v,position,title,artist);
                // Painted directly on the tapped row; notifyDataSetChanged then rebinds the rows,
                // and bindSong paints whichever row matches selectedIndex.
                holder.songLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                selectedIndex=position;
                notifyDataSetChanged();
            }
        });
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleView;
        AppCompatTextView artistView;
        AppCompatImageButton showStatusButton;
        RelativeLayout songLayout;

        public SongViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.irls_title);
            artistView = view.findViewById(R.id.irls_artist);
            showStatusButton = view.findViewById(R.id.irls_showStatusImageButton);
            songLayout = view.findViewById(R.id.irls_singleSongLayout);
        }
    }
}
