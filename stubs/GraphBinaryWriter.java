// Stand-in for the graph server: writes its answers in the graph binary format.
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one answer in the graph binary format (little endian), in the layout GraphParser reads:
 * the version int, then sections, each opened by its label byte, then the end label 0x00.
 */
public class GraphBinaryWriter
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public GraphBinaryWriter()
    {
        putInt(0x00010000);
    }

    void putByte(int v)
    {
        out.write(v);
    }

    void putShort(int v)
    {
        putByte(v);
        putByte(v >> 8);
    }

    void putInt(int v)
    {
        putShort(v);
        putShort(v >> 16);
    }

    void putLong(long v)
    {
        putInt((int) v);
        putInt((int) (v >> 32));
    }

    /** Writes a value as its type is stored: Boolean as one byte, floats by their bits */
    void putValue(Object v)
    {
        if (v instanceof Boolean)
            putByte((Boolean) v ? 1 : 0);
        else if (v instanceof Byte)
            putByte((Byte) v);
        else if (v instanceof Short)
            putShort((Short) v);
        else if (v instanceof Integer)
            putInt((Integer) v);
        else if (v instanceof Long)
            putLong((Long) v);
        else if (v instanceof Float)
            putInt(Float.floatToIntBits((Float) v));
        else
            putLong(Double.doubleToLongBits((Double) v));
    }

    /** Writes a length byte and the text, cut to 127 bytes */
    void putText(String s)
    {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        int len = Math.min(b.length, 127);
        putByte(len);
        out.write(b, 0, len);
    }

    /**
     * Writes an attribute list (listlabel) and a body (bodylabel) holding the rows. The default
     * of each column is its most frequent value among the rows, so the bitmap is used. Returns
     * the defaults, which animation records use as well.
     */
    public Object[] section(int listlabel, int bodylabel, List<GraphExpression> cols,
                            List<Object[]> rows)
    {
        Object[] defaults = new Object[cols.size()];
        for (int j = 0; j < cols.size(); j++) {
            Map<Object, Integer> count = new HashMap<>();
            int best = 0;
            defaults[j] = GraphExpression.convert(0L, cols.get(j).type);
            for (Object[] row : rows) {
                int n = count.merge(row[j], 1, Integer::sum);
                if (n > best) {
                    best = n;
                    defaults[j] = row[j];
                }
            }
        }

        putByte(listlabel);
        putShort(cols.size());
        putByte((cols.size() + 7) / 8);
        for (int j = 0; j < cols.size(); j++) {
            putByte(cols.get(j).type);
            putText(cols.get(j).name);
            putValue(defaults[j]);
        }

        putByte(bodylabel);
        putInt(rows.size());
        for (Object[] row : rows)
            record(row, defaults);
        return defaults;
    }

    /** One record: the bitmap (bit set = default), then the values that differ from it */
    public void record(Object[] row, Object[] defaults)
    {
        byte[] bitmap = new byte[(row.length + 7) / 8];
        for (int j = 0; j < row.length; j++)
            if (row[j].equals(defaults[j]))
                bitmap[j / 8] |= 1 << (j % 8);
        out.write(bitmap, 0, bitmap.length);
        for (int j = 0; j < row.length; j++)
            if (!row[j].equals(defaults[j]))
                putValue(row[j]);
    }

    /** Ends the answer with the label 0x00 and returns it */
    public byte[] finish()
    {
        putByte(0x00);
        return out.toByteArray();
    }

    /** An answer that holds only the error section */
    public static byte[] error(String message)
    {
        GraphBinaryWriter w = new GraphBinaryWriter();
        w.putByte(0xff);
        w.putText(message);
        return w.finish();
    }
}
