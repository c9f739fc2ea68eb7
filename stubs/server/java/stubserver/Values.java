/*
 * Part of the stand-in for the service's API: how every part reads the values it keeps (the seed's numbers come as
 * doubles, the app sends text) and the texts of ids in the seed's reference lists.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Values {
    /** The seed's reference lists by API name; only read. */
    static final Map<String, Object> LISTS = Seed.lists();

    private Values() {
    }

    /** A stored value as the app's string: whole numbers (the seed's doubles) without ".0", null as "". */
    static String str(Object value) {
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    /** A number however it was stored (gson's Double, Integer or text); 0 for none or garbage. */
    static double number(Object value) {
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : (int) number(value);
    }

    /** A filter id matches when it is not set or equals the record's. */
    static boolean same(Object wanted, Object value) {
        return str(wanted).isEmpty() || str(wanted).equals(str(value));
    }

    @SuppressWarnings("unchecked")
    static List<Object> listOf(Object value) {
        return value instanceof List ? (List<Object>) value : List.of();
    }

    /** A stored list of records as it is; an empty one when missing. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object value) {
        return (List<Map<String, Object>>) (List<?>) listOf(value);
    }

    /** A stored list field of a record (created empty when missing). */
    @SuppressWarnings("unchecked")
    static <T> List<T> records(Map<String, Object> record, String key) {
        if (!(record.get(key) instanceof List)) {
            record.put(key, new ArrayList<>());
        }
        return (List<T>) record.get(key);
    }

    /** A stored list of ids, stored back as strings (the list to change in place). */
    static List<Object> ids(Map<String, Object> record, String key) {
        List<Object> ids = new ArrayList<>();
        for (Object id : listOf(record.get(key))) {
            ids.add(str(id));
        }
        record.put(key, ids);
        return ids;
    }

    /** The text of an id ("<kind>_id" → "<kind>_text" or "<kind>_name") in the first of the seed's lists holding it. */
    static String text(String kind, Object id, String... lists) {
        for (String list : lists) {
            String found = find(LISTS.get(list), kind + "_id", id, kind + "_text", kind + "_name");
            if (!found.isEmpty()) {
                return found;
            }
        }
        return "";
    }

    /** Searches a list or object tree for the map whose idKey is the id: its first textKey set; "" when none. */
    static String find(Object node, String idKey, Object id, String... textKeys) {
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            for (String key : textKeys) {
                if (!str(id).isEmpty() && str(id).equals(str(map.get(idKey))) && map.get(key) != null) {
                    return str(map.get(key));
                }
            }
            node = map.values();
        }
        if (node instanceof Collection) {
            for (Object child : (Collection<?>) node) {
                String found = find(child, idKey, id, textKeys);
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }
}
