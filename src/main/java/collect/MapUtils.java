package collect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tuples.KeyValue;

public final class MapUtils {
    /** A map of the pairs in list order; a later pair replaces an earlier one with the same key. */
    public static <K, V> Map<K, V> toMap(List<KeyValue<K, V>> pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (KeyValue<K, V> pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
