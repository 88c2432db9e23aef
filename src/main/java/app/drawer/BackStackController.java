/*
 * Shares one FragmentManager through a static instance and defines the covered and revealed
 * callbacks for fragments.
 */
package app.drawer;

import androidx.fragment.app.FragmentManager;

public class BackStackController
{
  public static BackStackController instance = new BackStackController();
  public FragmentManager fragmentManager;

  public interface BackStackCallback
  {
    void onCovered();

    void onRevealed();
  }
}
