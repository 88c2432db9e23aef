/*
 * Supplies one TrackPage per tab from the parallel titles and pageSongs lists. It also keeps a
 * small list of the TrackPage objects it built, so their song adapters can be refreshed together.
 * getItem makes a fresh page for a position and replaces any kept page with the same index, or
 * appends it if there is none. setPrimaryItem trims the kept pages to the current position and its
 * two neighbours, and notifyPages refreshes each kept page's adapter.
 */
package app.playlist.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.info.SongInfo;
import app.playlist.track.TrackPage;

import java.util.ArrayList;

public class TrackPagerAdapter extends SparseFragmentAdapter {
    public Context context;
    public ArrayList<TrackPage> pages = new ArrayList<>();
    /**
     * Indexed by page position in step with titles; getItem reads pageSongs.get(position), so
     * there must be an entry for every title.
     */
    public ArrayList<ArrayList<SongInfo>> pageSongs = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public TextView selectedCountView;
    /**
     * Set by setPrimaryItem to the page the pager is showing.
     */
    public int currentPage = 0;
    
    public TrackPagerAdapter(FragmentManager fm, Context context, TextView selectedCountView) {
        super(fm);
        this.context = context;
        this.selectedCountView = selectedCountView;
    }
    
    public void notifyPages() {
        for (int i=0;i<pages.size();i++) {
            try {
                // Pages with a null adapter are skipped, and an exception from one page is
                // swallowed so the loop reaches the rest.
                if (pages.get(i).adapter != null) {
                    pages.get(i).adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {}
        }
    }
    
    @Override
    public int getCount() {
        // The tab count follows titles.
        return titles.size();
    }
    
    @Override
    public Fragment getItem(int position) {
        
        TrackPage a = new TrackPage();
        ArrayList<SongInfo> s = pageSongs.get(position);
        
        a.context = context;
        a.songs = s;
        a.pageIndex = position;
        a.selectedCountView = selectedCountView;

        // Keeps at most one entry per page index: a rebuilt page replaces the old object in the
        // same slot.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) != null) {
                if (pages.get(i).pageIndex == a.pageIndex) {
                    pages.set(i, a);
                    return a;
                }
            }
        }

        pages.add(a);

        return a;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPage = position;

        // Compacts pages in place: entries for position-1 to position+1 move to the front in their
        // existing order, and null entries are dropped. For example, kept indexes [0,1,2,3] with
        // position 2 become [1,2,3,3] before the tail is cut.
        int count = 0;

        for (int i=0;i<pages.size();i++) {
            if (pages.get(i) != null) {
                int pageIndex = pages.get(i).pageIndex;
                if (pageIndex >= position - 1 && pageIndex <= position + 1) {
                    pages.set(count, pages.get(i));
                    count++;
                }
            }
        }

        int last = pages.size();

        // Removes from the end until only count entries remain; last always equals pages.size(),
        // so each call removes the current last element.
        while (pages.size() > count) {
            pages.remove(last-1);
            last--;
        }
    }
}
