// Stand-in for the platform's kd.bos.orm.query.QFilter: a condition tree (left fold of AND/OR nests) that the ORM stand-in turns into SQL.
package kd.bos.orm.query;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Pattern OF = Pattern.compile(
        "^\\s*([\\w.]+)\\s+(=|!=|<>|>=|<=|>|<|not\\s+in|in|not\\s+like|like|is\\s+not\\s+null|is\\s+null)\\s*(\\?)?\\s*$",
        Pattern.CASE_INSENSITIVE);

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? null : cp.trim().toLowerCase().replaceAll("\\s+", " ");
        this.value = value;
    }

    /** convertValue has no effect: the ORM stand-in converts every value to its column's type when it fits. */
    public QFilter(String property, String cp, Object value, boolean convertValue) {
        this(property, cp, value);
    }

    /** Parses "prop op ?" (or "prop is null"), binding the first parameter. */
    public static QFilter of(String expr, Object... params) {
        Matcher m = OF.matcher(expr);
        if (!m.matches()) {
            throw new IllegalArgumentException("unsupported filter expression: " + expr);
        }
        Object v = m.group(3) != null && params != null && params.length > 0 ? params[0] : null;
        return new QFilter(m.group(1), m.group(2), v);
    }

    public QFilter and(QFilter filter) {
        return nest("AND", filter);
    }

    public QFilter or(QFilter filter) {
        return nest("OR", filter);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    private QFilter nest(String op, QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest(op, filter));
        }
        return this;
    }

    public QFilter copy() {
        QFilter f = new QFilter(property, cp, value);
        for (QFilterNest n : nests) {
            f.nests.add(new QFilterNest(n.op, n.filter.copy()));
        }
        return f;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<QFilterNest> getNests() {
        return nests;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** The head condition alone, e.g. {@code number = 'A001'}. */
    private String toHeadString() {
        if (cp != null && cp.startsWith("is ")) {
            return property + " " + cp;
        }
        return property + " " + cp + " " + render(value);
    }

    @Override
    public String toString() {
        String s = toHeadString();
        for (QFilterNest n : nests) {
            s = "(" + s + ") " + n.op + " (" + n.filter + ")";
        }
        return s;
    }

    private static String render(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Collection) {
            return ((Collection<?>) v).stream().map(QFilter::render).collect(Collectors.joining(",", "(", ")"));
        }
        if (v.getClass().isArray()) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) {
                l.add(java.lang.reflect.Array.get(v, i));
            }
            return render(l);
        }
        if (v instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    /** One AND/OR step of the fold: {@code (this so far) op (filter)}. */
    public static class QFilterNest implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
