/*
 * Feeds a view pager one SongListFragment per song list, titled from titles, and keeps fragments2
 * as a list of live fragments so that refreshFragments can redraw their adapters. getItem builds a
 * fresh fragment and SongAdapter2 for a page and replaces any stored fragment with the same
 * position. setPrimaryItem then trims fragments2 to the current page and its neighbours.
 */
package app.playlist.ui;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.info.SongInfo;
import app.save.fragment.SongListFragment;

import java.util.ArrayList;

public class SongPagerAdapter extends SparseFragmentAdapter {
    public Context context;

    public ArrayList<ArrayList<SongInfo>> songLists = new ArrayList<ArrayList<SongInfo>>();
    public ArrayList<String> titles = new ArrayList<String>();

    public int currentPosition = 0;
    public ArrayList<SongListFragment> fragments2 = new ArrayList<SongListFragment>();

    public SongPagerAdapter(FragmentManager fm,Context context) {
        super(fm);


        this.context = context;
    }

    public void refreshFragments(){
       for(int i=0;i<fragments2.size();i++){
           try {
               if ((fragments2.get(i) != null) && (fragments2.get(i).adapter != null)) {
                   fragments2.get(i).adapter.notifyDataSetChanged();
               }
           }catch (Exception e){

           }
       }
    }

    @Override
    public int getCount() {
        // The page count follows titles, so titles and songLists must be filled in step; getItem
        // indexes songLists with the same position.
        return titles.size();
    }

    @Override
    public Fragment getItem(int posit) {

        Log.d("sdkfsdfpositioo", "" + posit);
        SongListFragment sf = new SongListFragment();
        ArrayList<SongInfo> value = songLists.get(posit);


        sf.context = context;
        sf.songs = value;
        sf.position = posit;
        sf.adapter = new SongAdapter2(value, sf.context,posit);

        int i = 0;
        while(i < fragments2.size()){
            // Replacing by position keeps one entry per page when the pager recreates a fragment.
            if((fragments2.get(i)!=null)&&(fragments2.get(i).position == sf.position)) {
                fragments2.set(i, sf);
                return sf;
            }
            i++;
        }

        fragments2.add(sf);

        return sf;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, final int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
        int i = 0;

        // keep only the fragments next to the current page
        int loc = 0;
        // Compacts in place: kept entries move to the front at index i, while nulls and far pages
        // are dropped. With pages 0, 1, 2 and 3 stored and position 2, entries 1, 2 and 3 are
        // kept, i ends at 3 and the loop below removes the stale last slot.
        while(loc < fragments2.size()) {
            if(fragments2.get(loc)!=null){
                int value = fragments2.get(loc).position;
                if(value>=position-1&&value<=position+1){
                    fragments2.set(i, fragments2.get(loc));
                    i++;
                }

            }
            loc++;
        }



        int j = fragments2.size();
        while(fragments2.size()>i)
        {
            fragments2.remove(j-1);
            j--;
        }


        Log.d("sdkfsdfhoww",""+currentPosition);

    }
}
