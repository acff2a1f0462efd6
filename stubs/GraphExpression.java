// Stand-in for the graph server: the column and filter expressions of its requests.
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An expression over the attributes of one vertex or edge: integer and decimal numbers, attribute
 * names, unary minus, + - * / and parentheses, < <= > >= == !=, && || !. A column may end in
 * CAST TYPE. Booleans are the integral values 1 and 0.
 */
public class GraphExpression
{
    /** Type names after CAST, at the index of their type id in the binary format */
    static final List<String> TYPES =
        List.of("", "BOOL", "BYTE", "SHORT", "INT", "LONG", "FLOAT", "DOUBLE");

    /** Binary operators, from the weakest binding to the strongest */
    private static final List<List<String>> LEVELS = List.of(List.of("||"), List.of("&&"),
        List.of("==", "!=", "<", "<=", ">", ">="), List.of("+", "-"), List.of("*", "/"));

    private static final Pattern CAST = Pattern.compile("(?s)(.*)\\bCAST\\s+(\\w+)\\s*");
    private static final Pattern TOKEN = Pattern.compile("\\s*((\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"
        + "|[A-Za-z_][\\w.]*|<=|>=|==|!=|&&|\\|\\||[-+*/()<>!])");

    /** The column's text, which names its attribute in the answer */
    public final String name;
    /** Type id of the result */
    public final int type;

    private final Node root;

    // parser state
    private final List<String> tokens = new ArrayList<>();
    private int pos = 0;
    private final String[] names;
    private final int[] types;

    /** One node of the syntax tree: op is "num", "attr", "neg" or the operator */
    private static class Node
    {
        String op;
        Node a, b;
        Number num;
        int attr;
        boolean integral;
    }

    /**
     * Parses one column or filter. names and types are the attributes it may use, values are
     * later passed in the same order. Throws IllegalArgumentException with the error text.
     */
    public GraphExpression(String text, String[] names, int[] types)
    {
        this.names = names;
        this.types = types;
        name = text.trim();
        String expr = text;
        int cast = 0;
        Matcher m = CAST.matcher(text);
        if (m.matches()) {
            expr = m.group(1);
            cast = TYPES.indexOf(m.group(2).toUpperCase());
            if (cast < 1)
                throw new IllegalArgumentException("Unknown type: " + m.group(2));
        }

        // cut the text into tokens
        Matcher t = TOKEN.matcher(expr);
        int at = 0;
        while (at < expr.length() && !expr.substring(at).isBlank()) {
            t.region(at, expr.length());
            if (!t.lookingAt())
                throw new IllegalArgumentException("Syntax error at: " + expr.substring(at).trim());
            tokens.add(t.group(1));
            at = t.end();
        }

        root = binary(0);
        if (pos < tokens.size())
            throw new IllegalArgumentException("Syntax error at: " + tokens.get(pos));

        if (cast > 0)
            type = cast;
        else if (root.op.equals("attr"))
            type = types[root.attr];
        else
            type = root.integral ? 4 : 7;
    }

    /** Parses a comma separated list of columns; a blank list has no columns */
    public static List<GraphExpression> list(String text, String[] names, int[] types)
    {
        List<GraphExpression> cols = new ArrayList<>();
        if (!text.isBlank())
            for (String col : text.split(",", -1))
                cols.add(new GraphExpression(col, names, types));
        return cols;
    }

    private Node binary(int level)
    {
        if (level == LEVELS.size())
            return unary();
        Node n = binary(level + 1);
        while (pos < tokens.size() && LEVELS.get(level).contains(tokens.get(pos)))
            n = node(tokens.get(pos++), n, binary(level + 1));
        return n;
    }

    private Node unary()
    {
        if (pos >= tokens.size())
            throw new IllegalArgumentException("Syntax error: unexpected end");
        String t = tokens.get(pos++);
        if (t.equals("-"))
            return node("neg", unary(), null);
        if (t.equals("!"))
            return node("!", unary(), null);
        if (t.equals("(")) {
            Node n = binary(0);
            if (pos >= tokens.size() || !tokens.get(pos++).equals(")"))
                throw new IllegalArgumentException("Syntax error: missing )");
            return n;
        }
        Node n = new Node();
        char c = t.charAt(0);
        if (Character.isDigit(c) || c == '.') {
            n.op = "num";
            n.integral = t.matches("\\d+");
            n.num = n.integral ? (Number) Long.parseLong(t) : (Number) Double.parseDouble(t);
        } else if (Character.isLetter(c) || c == '_') {
            n.op = "attr";
            n.integral = true;
            n.attr = List.of(names).indexOf(t);
            if (n.attr < 0)
                throw new IllegalArgumentException("Unknown attribute: " + t);
        } else
            throw new IllegalArgumentException("Syntax error at: " + t);
        return n;
    }

    private static Node node(String op, Node a, Node b)
    {
        Node n = new Node();
        n.op = op;
        n.a = a;
        n.b = b;
        n.integral = a.integral && (b == null || b.integral);
        return n;
    }

    /** The value for the given attribute values, in the column's type */
    public Object value(long[] values)
    {
        return convert(eval(root, values), type);
    }

    /** True when the value is non-zero, as the filter needs it */
    public boolean test(long[] values)
    {
        return eval(root, values).doubleValue() != 0;
    }

    /**
     * Integral nodes compute with long (integral division), the others with double. Comparisons
     * and logical operators give 1 or 0.
     */
    private static Number eval(Node n, long[] v)
    {
        switch (n.op) {
        case "num":
            return n.num;
        case "attr":
            return v[n.attr];
        case "neg":
            Number x = eval(n.a, v);
            return n.integral ? (Number) (-x.longValue()) : (Number) (-x.doubleValue());
        case "!":
            return eval(n.a, v).doubleValue() == 0 ? 1L : 0L;
        case "&&":
            return eval(n.a, v).doubleValue() != 0 && eval(n.b, v).doubleValue() != 0 ? 1L : 0L;
        case "||":
            return eval(n.a, v).doubleValue() != 0 || eval(n.b, v).doubleValue() != 0 ? 1L : 0L;
        }
        Number a = eval(n.a, v), b = eval(n.b, v);
        if (n.integral) {
            long p = a.longValue(), q = b.longValue();
            switch (n.op) {
            case "+": return p + q;
            case "-": return p - q;
            case "*": return p * q;
            case "/":
                if (q == 0)
                    throw new ArithmeticException("Division by zero");
                return p / q;
            default: return compare(n.op, Long.compare(p, q));
            }
        }
        double p = a.doubleValue(), q = b.doubleValue();
        switch (n.op) {
        case "+": return p + q;
        case "-": return p - q;
        case "*": return p * q;
        case "/": return p / q;
        default: return compare(n.op, p < q ? -1 : p > q ? 1 : 0);
        }
    }

    private static long compare(String op, int c)
    {
        boolean r;
        switch (op) {
        case "<": r = c < 0; break;
        case "<=": r = c <= 0; break;
        case ">": r = c > 0; break;
        case ">=": r = c >= 0; break;
        case "==": r = c == 0; break;
        default: r = c != 0;
        }
        return r ? 1 : 0;
    }

    /** Converts a value to the type; the integral types saturate */
    static Object convert(Number r, int type)
    {
        switch (type) {
        case 1: return r.doubleValue() != 0;
        case 2: return (byte) clamp(r, Byte.MIN_VALUE, Byte.MAX_VALUE);
        case 3: return (short) clamp(r, Short.MIN_VALUE, Short.MAX_VALUE);
        case 4: return (int) clamp(r, Integer.MIN_VALUE, Integer.MAX_VALUE);
        case 5: return clamp(r, Long.MIN_VALUE, Long.MAX_VALUE);
        case 6: return r.floatValue();
        default: return r.doubleValue();
        }
    }

    private static long clamp(Number r, long min, long max)
    {
        long v = r instanceof Long ? r.longValue() : (long) r.doubleValue();
        return Math.max(min, Math.min(max, v));
    }
}
