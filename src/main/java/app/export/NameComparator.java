package app.export;

import app.model.Album;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders {@link Album} objects by name, ignoring case and surrounding whitespace.
 */
public class NameComparator implements Comparator {

    /**
     * Compares two {@link Album} objects alphabetically by name (case-insensitive).
     *
     * @param o  first {@link Album}
     * @param t1 second {@link Album}
     * @return negative / 0 / positive per {@link Comparator#compare} contract
     */
    @Override
    public int compare(Object o, Object t1) {
        // Both arguments must be Album, or the casts throw. Names are lower-cased with the default
        // locale and then trimmed, so " Beach" and "beach" compare equal.
        Album root = (Album) o;
        Album current = (Album) t1;
        return root.name.toLowerCase(Locale.getDefault())
                .trim()
                .compareTo(current.name.toLowerCase(Locale.getDefault()).trim());
    }
}
