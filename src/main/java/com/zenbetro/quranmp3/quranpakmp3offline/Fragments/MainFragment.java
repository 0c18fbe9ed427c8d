/*
 * Shows the list of reciters as a two-column grid. onAttach requires the host activity to
 * implement ItemMarker and throws otherwise. onCreateView then inflates the layout, binds the
 * RecyclerView through ButterKnife, and fills it from the reciter_array string resource and
 * AppConstants.reciterImages, passing the activity as the click listener. onDestroyView releases
 * the binding so the fields do not outlive the view.
 */
package com.zenbetro.quranmp3.quranpakmp3offline.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbetro.quranmp3.quranpakmp3offline.AppConstants;
import com.zenbetro.quranmp3.quranpakmp3offline.R;
import com.zenbetro.quranmp3.quranpakmp3offline.adapters.ReciterAdapter;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemClickListener;
import com.zenbetro.quranmp3.quranpakmp3offline.listeners.ItemMarker;
import com.zenbetro.quranmp3.quranpakmp3offline.utils.Messages;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * {@link ItemMarker}.
 */
public class MainFragment extends Fragment {
    private static final String TAG = Messages.getSimpleClassName(MainFragment.class);
    /**
     * Holds the host from onAttach until onDetach sets it back to null.
     */
    private ItemMarker listener;
    Unbinder unbinder;
    @BindView(R.id.fm_recyclerView)
    RecyclerView hReciterRecyclerView;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The Unbinder returned here is the only handle for releasing the bound fields in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // The activity is cast to ItemClickListener without a check, so a host that implements
        // ItemMarker but not ItemClickListener fails here with a ClassCastException.
        ReciterAdapter reciterAdapter = new ReciterAdapter(getActivity(), getResources().getStringArray(R.array.reciter_array), (ItemClickListener) getActivity(),
                AppConstants.reciterImages);
        // A span count of 2 puts two reciters on each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Added on every onCreateView call, but each time to a newly inflated RecyclerView, so
        // decorations do not pile up.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        hReciterRecyclerView.addItemDecoration(dividerItemDecoration);
        hReciterRecyclerView.setLayoutManager(gridLayoutManager);
        hReciterRecyclerView.setAdapter(reciterAdapter);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so this check rejects an unsuitable host before any
        // views are built.
        if (context instanceof ItemMarker) {
            listener = (ItemMarker) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
