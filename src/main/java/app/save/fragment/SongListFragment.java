/*
 * Shows the page's songs in a vertical RecyclerView built in code, using the adapter set from
 * outside instead of creating one.
 */
package app.save.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.info.SongInfo;
import app.playlist.ui.SongAdapter2;

import java.util.ArrayList;

/**
 * One page of the cutter picker: the songs of one album (or of "All Audio") in a list. SongPagerAdapter
 * fills the fields, the adapter included, before the page is shown.
 */
public class SongListFragment extends Fragment {
    public Context context;
    public ArrayList<SongInfo> songs;
    public int position;
    public SongAdapter2 adapter;
    public String title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // adapter must be set before this runs; with a null adapter the list shows nothing.
        list.setAdapter(adapter);
        return list;
    }
}
