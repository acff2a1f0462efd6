import java.nio.ByteBuffer;

/**
 * Name, type id and default value of one attribute of the graph binary format.
 * 
 */

public class AttributeProperties
{
    public String name;
    public byte type;
    public Object defaultValue;

    public AttributeProperties(String name, byte type)
    {
        this.name = name;
        this.type = type;
    }

    /**
     * Type ids 1 to 8: boolean, byte, short, int, long, float, double, string.
     */
    public boolean isValidType()
    {
        return type >= 1 && type <= 8;
    }

    /**
     * Reads one value of this attribute's type from the little endian stream. A string is a
     * length byte followed by its bytes.
     */
    public Object readValue(ByteBuffer source)
    {
        switch(type)
        {
        case 1:
            return Boolean.valueOf(source.get() != 0);
        case 2:
            return Byte.valueOf(source.get());
        case 3:
            return Short.valueOf(source.getShort());
        case 4:
            return Integer.valueOf(source.getInt());
        case 5:
            return Long.valueOf(source.getLong());
        case 6:
            return Float.valueOf(source.getFloat());
        case 7:
            return Double.valueOf(source.getDouble());
        case 8:
            {
                byte[] temp = new byte[source.get() & 0xff];
                source.get(temp);
                return new String(temp);
            }
        default:
            throw new GraphParserException("Invalid attribute type id encountered");
        }
    }
}
