/*
 * Filters ClipInfo items whose title, lowercased in the default locale, starts with prefix, so the
 * caller must pass an already lowercased prefix for a case-insensitive match.
 */
package app.audio;

import app.clip.ClipInfo;

import io.reactivex.functions.Predicate;

import java.util.Locale;

public class NameStartsWithPredicate 
implements Predicate {


    public final String prefix;

    public NameStartsWithPredicate(SelectionHelper selectionHelper, String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean test(Object obj) {
        ClipInfo clipInfo = (ClipInfo) obj;
        return clipInfo.title.toLowerCase(Locale.getDefault()).startsWith(this.prefix);
    }
}
