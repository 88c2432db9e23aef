/*
 * Holds one drawer row: an id the adapter tests, an icon and a title resource.
 */
package app.drawer;

public class NavigationItem {
    public int id;
    public int iconRes;
    public int titleRes;

    public NavigationItem(int id, int iconRes, int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
