/*
 * Builds a label string by concatenating text and an int.
 */
package app.support;

public class StringUtils {

    /**
     * The text followed by the number, e.g. ("position: ", 2) gives "position: 2".
     */
    public static String format(String text, int number) {
        return text + number;
    }
}
