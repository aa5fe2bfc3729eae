// Part of the backend stand-in (see Backend.java): the small JSON writer and reader it needs,
// plus Row, the map every record and reply is made of.
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private Json() {
    }

    /** A record or reply object: keys in insertion order, values String, Long, Row or List. */
    static final class Row extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        Row with(String k, Object v) {
            put(k, v);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** A copy holding only the given keys ("" for absent ones). */
        Row pick(String... keys) {
            Row r = new Row();
            for (String k : keys) r.put(k, containsKey(k) ? get(k) : "");
            return r;
        }
    }

    // ---- writer: never writes null; the text "null" never appears, even inside strings ----

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object v : (Collection<?>) o) {
                if (!first) b.append(',');
                first = false;
                write(b, v);
            }
            b.append(']');
        } else if (o instanceof Double || o instanceof Float) {
            b.append(((Number) o).longValue()); // integers only: callers parse them
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            quote(b, o == null ? "" : o.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (s.startsWith("null", i)) { // some callers replaceAll("null", ...) on the raw text
                b.append("nul\\u006c");
                i += 3;
            } else if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c == '\r') {
                b.append("\\r");
            } else if (c == '\t') {
                b.append("\\t");
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }

    // ---- reader (for the seed file): objects become Row, arrays List, numbers Long ----

    static Object parse(String text) {
        int[] pos = {0};
        Object v = value(text, pos);
        skip(text, pos);
        if (pos[0] != text.length()) throw error(text, pos, "trailing text");
        return v;
    }

    private static Object value(String t, int[] p) {
        skip(t, p);
        if (p[0] >= t.length()) throw error(t, p, "unexpected end");
        char c = t.charAt(p[0]);
        if (c == '{') {
            Row r = new Row();
            p[0]++;
            skip(t, p);
            if (t.charAt(p[0]) == '}') {
                p[0]++;
                return r;
            }
            while (true) {
                skip(t, p);
                String k = string(t, p);
                skip(t, p);
                expect(t, p, ':');
                r.put(k, value(t, p));
                skip(t, p);
                if (t.charAt(p[0]) == ',') p[0]++;
                else {
                    expect(t, p, '}');
                    return r;
                }
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p[0]++;
            skip(t, p);
            if (t.charAt(p[0]) == ']') {
                p[0]++;
                return l;
            }
            while (true) {
                l.add(value(t, p));
                skip(t, p);
                if (t.charAt(p[0]) == ',') p[0]++;
                else {
                    expect(t, p, ']');
                    return l;
                }
            }
        }
        if (c == '"') return string(t, p);
        int s = p[0];
        while (p[0] < t.length() && "+-0123456789.eEtruefalsn".indexOf(t.charAt(p[0])) >= 0) p[0]++;
        String w = t.substring(s, p[0]);
        if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
        try {
            return Long.parseLong(w);
        } catch (NumberFormatException e) {
            throw error(t, p, "bad value '" + w + "'");
        }
    }

    private static String string(String t, int[] p) {
        expect(t, p, '"');
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = t.charAt(p[0]++);
            if (c == '"') return b.toString();
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = t.charAt(p[0]++);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u':
                    b.append((char) Integer.parseInt(t.substring(p[0], p[0] + 4), 16));
                    p[0] += 4;
                    break;
                default: b.append(e);
            }
        }
    }

    private static void skip(String t, int[] p) {
        while (p[0] < t.length() && Character.isWhitespace(t.charAt(p[0]))) p[0]++;
    }

    private static void expect(String t, int[] p, char c) {
        if (p[0] >= t.length() || t.charAt(p[0]) != c) throw error(t, p, "expected '" + c + "'");
        p[0]++;
    }

    private static IllegalArgumentException error(String t, int[] p, String what) {
        return new IllegalArgumentException("seed JSON: " + what + " at offset " + p[0]);
    }
}
