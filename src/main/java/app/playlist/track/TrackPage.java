/*
 * Builds the page's list in code: a vertical RecyclerView backed by a new SongAdapter over this
 * page's songs, page index and counter view. All fields except adapter must be set before the view
 * is created, because they are passed straight into the adapter. Each time the view is recreated,
 * a new adapter replaces the stored one.
 */
package app.playlist.track;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.info.SongInfo;
import app.playlist.ui.SongAdapter;

import java.util.ArrayList;

/**
 * One page of the merge pickers: the songs of one album (or of "All Audio") with check boxes.
 * TrackPagerAdapter fills the fields; adapter is the page's list adapter, which the pager
 * redraws, and selectedCountView the activity's "N Item Selected" text.
 */
public class TrackPage extends Fragment {
    public Context context;
    public ArrayList<SongInfo> songs;
    public int pageIndex;
    public TextView selectedCountView;
    public SongAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created here rather than by the pager, so adapter stays null until the view first
        // exists.
        adapter = new SongAdapter(songs, context, selectedCountView, pageIndex);
        // There is no layout file: the RecyclerView itself is the page's root view.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }
}
