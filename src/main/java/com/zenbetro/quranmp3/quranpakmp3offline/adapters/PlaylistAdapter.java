/*
 * Shows one card per surah name from the surah_names array resource, with an optional duration
 * label taken from the statuses list at the same position. The constructor reads the purchase flag
 * once and builds a name-to-index map, and each bind fills a card and wires a click that reports
 * the surah to the ItemClickListener. For users without a purchase, every click also starts
 * loading an interstitial ad, and every third click across all cards sets that ad to show as soon
 * as it has loaded.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemClickListener;
import com.zenbetro.quranmp3.quranpakmp3offline.storage.PurchasePrefs;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    String[] surahNames;
    /**
     * Maps each surah name to its array index; if two names were equal, the later index would
     * overwrite the earlier one.
     */
    private HashMap<String,Integer> surahIndexMap=new HashMap<>();
    /**
     * Read once in the constructor, so a purchase made while this adapter exists is not seen until
     * a new adapter is built.
     */
    private final boolean enabled;
    ItemClickListener listener;
    private List<String> statuses;
    InterstitialAd interstitial;
    AdRequest adRequest;
    /**
     * Shared by all rows and counted only for non-purchasers; it runs 0, 1, 2 and goes back to 0
     * when an ad is set to show.
     */
    int clickCount=0;

    public PlaylistAdapter(Context context, ItemClickListener listener, List<String> statuses) {
        this.context = context;
        this.surahNames = this.context.getResources().getStringArray(R.array.surah_names);
        this.listener = listener;
        this.statuses = statuses;
        PurchasePrefs purchasePrefs=new PurchasePrefs(this.context.getApplicationContext());
        boolean isPurchased=purchasePrefs.isPurchased();
        enabled=isPurchased;

        for(int i=0;i<surahNames.length;i++){
            surahIndexMap.put(surahNames[i],i);
        }
    }

    @Override
    public int getItemCount() {
        return surahNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows are kept out of recycling because binding only ever makes durationView visible, so
        // a reused holder would keep another surah's label.
        holder.setIsRecyclable(false);

        // getItemViewType is not overridden, so RecyclerView's default of 0 makes this case apply
        // to every row.
        switch (getItemViewType(position)) {
            case 0:
                final PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

                // statuses must have at least as many entries as surahNames, since each row
                // position indexes it directly.
                String status = statuses.get(position);

                // A null status, or the marker string AudioLibrary stores for an absent or
                // unreadable file, leaves the duration label as the layout sets it.
                if (status!=null && !status.equals("jdoe")){
                    ViewUtils.setVisibility(viewHolder.durationView, (short) View.VISIBLE);
                    ViewUtils.setText(viewHolder.durationView, status);
                }
                ViewUtils.setText(viewHolder.surahNameView, surahNames[position]);

                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index comes from the name map, so it equals position unless the same
                        // name appears again later in the array.
                        listener.onItemLongClick(view, surahIndexMap.get(surahNames[position]),ViewUtils.getText(viewHolder.surahNameView));
                        // A purchase removes the ads.
                        if (enabled) return;
                        interstitial = new InterstitialAd(context);
                        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                        // Trace for a non-purchaser: the first click moves the count from 0 to 1
                        // and the second from 1 to 2. The third finds 2, attaches the show-on-load
                        // listener and resets the count to 0.
                        if (clickCount == 2) {
                            // Shows the ad that this listener is set on, whatever a later click
                            // puts in the field.
                            final InterstitialAd loaded = interstitial;
                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    loaded.show();
                                }
                            });
                            clickCount = 0;
                        } else clickCount++;
                    }
                });
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0, and this adapter only produces type 0.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {

            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recycler_playlist, parent, false);
                holder = new PlaylistViewHolder(view);
                break;
        }

        return holder;
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        AppCompatTextView surahNameView;
        AppCompatTextView durationView;
        AppCompatImageView imageView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.irp_cardView);
            surahNameView = itemView.findViewById(R.id.irp_surahName_textView);
            durationView = itemView.findViewById(R.id.irp_duration_textview);
            imageView=itemView.findViewById(R.id.irp_imageView);
        }
    }


}
