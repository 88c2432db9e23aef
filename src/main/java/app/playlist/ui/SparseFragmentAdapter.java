/*
 * Extends FragmentStatePagerAdapter with a map from position to the fragment currently
 * instantiated there, so callers can reach live pages by position. instantiateItem records
 * whatever fragment the superclass returns, whether new or restored. destroyItem removes the entry
 * before the superclass tears the page down.
 */
package app.playlist.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class SparseFragmentAdapter extends FragmentStatePagerAdapter {
    public SparseArray<Fragment> fragments = new SparseArray<>();
    
    public SparseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
    
    
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        
        fragments.put(position, f);
        return f;
    }
}
