/*
 * Declares an empty interface with no methods or constants.
 */
package app.playlist.ui;

public interface Marker{

}
