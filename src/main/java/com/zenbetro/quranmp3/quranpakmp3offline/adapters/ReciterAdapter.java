/*
 * Lists reciters as cards with a picture and a name, built from two parallel arrays passed in by
 * the caller. A tap on a card is reported to the ItemClickListener with the row position and the
 * name shown on that card.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemClickListener;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.ViewUtils;

public class ReciterAdapter extends RecyclerView.Adapter<ReciterAdapter.ReciterViewHolder> {

    Context context;
    String[] reciterNames;
    ItemClickListener listener;
    /**
     * Drawable resource ids matched to reciterNames by position; it must be at least as long as
     * reciterNames, which sets the item count.
     */
    int[] images;
    public ReciterAdapter(Context context,String[] reciterNames,ItemClickListener listener,int[] images){
        this.context=context;
        this.reciterNames=reciterNames;
        this.listener=listener;
        this.images=images;
    }

    @Override
    public ReciterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates the row with attachToRoot false so that RecyclerView adds the view itself; viewType
     * is not used.
     */
    public ReciterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_reciter, parent, false);
        return new ReciterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReciterViewHolder holder, int position) {
        bindReciter(holder, position);
    }

    /**
     * The click listener captures this position, so a tap reports the row it was bound for,
     * together with the text read back from nameView at the moment of the click.
     */
    public void bindReciter(final ReciterViewHolder holder, final int position){
        holder.imageView.setImageResource(images[position]);
        ViewUtils.setText(holder.nameView,reciterNames[position]);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,position,ViewUtils.getText(holder.nameView));
            }
        });
    }

    @Override
    public int getItemCount() {
        return reciterNames.length;
    }

    public static class ReciterViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        AppCompatImageButton playButton;
        AppCompatTextView nameView;
        AppCompatImageView imageView;

        public ReciterViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.irr_cardView);
            playButton = view.findViewById(R.id.irr_playButton);
            nameView = view.findViewById(R.id.irr_textView);
            imageView = view.findViewById(R.id.irr_imageView);
        }
    }

}
