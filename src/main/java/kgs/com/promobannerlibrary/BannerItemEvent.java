/*
 * Carries one list position as a public int set by the constructor.
 */
package kgs.com.promobannerlibrary;

/**
 * The banner at a position of the list.
 */
public class BannerItemEvent {
    public int position;

    public BannerItemEvent(int position) {
        this.position = position;
    }
}
