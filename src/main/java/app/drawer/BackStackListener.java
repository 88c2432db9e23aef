/*
 * Reacts to back stack changes by finding the fragments of the top two entries, using each entry's
 * name as a fragment tag. The top fragment is told it is revealed on every change. The fragment
 * below it is told it is covered only when the entry count grew since the previous call, which
 * lastBackStackCount carries between calls. Entries are read from the shared controller's manager,
 * while the counts compared come from the manager passed in.
 */
package app.drawer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final BackStackController controller;
    public final FragmentManager fragmentManager;
    /**
     * Starts at 0, so the first change that leaves two or more entries counts as growth.
     */
    public int lastBackStackCount;

    public BackStackListener(BackStackController controller, FragmentManager fragmentManager) {
        this.controller = controller;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onBackStackChanged() {
        Fragment topFragment = null;
        String fragmentTag;
        int topIndex = controller.fragmentManager.getBackStackEntryCount() - 1;

        // An empty stack gives topIndex -1, and an entry added without a name gives a null tag;
        // either way topFragment stays null and onRevealed is skipped.
        if (topIndex >= 0 && (fragmentTag = controller.fragmentManager.getBackStackEntryAt(topIndex).getName()) != null) {
            topFragment = controller.fragmentManager.findFragmentByTag(fragmentTag);
        }

        Fragment previousFragment = null;

        if (controller.fragmentManager.getBackStackEntryCount() >= 2) {
            int previousIndex = controller.fragmentManager.getBackStackEntryCount() - 2;
            String previousTag = controller.fragmentManager.getBackStackEntryAt(previousIndex).getName();
            if (previousTag != null) {
                previousFragment = controller.fragmentManager.findFragmentByTag(previousTag);
            }
        }
        if (topFragment != null && (topFragment instanceof BackStackController.BackStackCallback)) {
            ((BackStackController.BackStackCallback)topFragment).onRevealed();
        }
        boolean covered = false;
        // Example: the count goes from 1 to 2, so the new top gets onRevealed and the entry under
        // it gets onCovered. Going from 2 back to 1 only calls onRevealed on the new top.
        if (lastBackStackCount < fragmentManager.getBackStackEntryCount() && (previousFragment != null) && (previousFragment instanceof BackStackController.BackStackCallback)) {
            covered = true;
        }
        if (covered) {
            ((BackStackController.BackStackCallback)previousFragment).onCovered();
        }
        lastBackStackCount = fragmentManager.getBackStackEntryCount();
    }
}
