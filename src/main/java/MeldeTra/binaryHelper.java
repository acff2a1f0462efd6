/*
 * Marshals the octet sequence type binary, the byte block the graph server answers with: a 32-bit
 * length followed by that many bytes. The stub uses read for the results of getArea and
 * getNearestNeighbor.
 */
package MeldeTra;

/**
 * Reads and writes the CORBA type binary (sequence of octet) as a byte array.
 */
abstract public class binaryHelper
{
  private static String  _id = "IDL:MeldeTra/binary:1.0";

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Builds the type code once, under the class lock: a primitive octet, an unbounded sequence of
   * it (bound 0), then an alias named binary under this id.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet);
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (MeldeTra.binaryHelper.id (), "binary", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static byte[] read (org.omg.CORBA.portable.InputStream istream)
  {
    byte value[] = null;
    // The length prefix comes first, and read_octet_array then fills exactly that many bytes; a
    // prefix of 3 gives a byte[3].
    int _len0 = istream.read_long ();
    value = new byte[_len0];
    istream.read_octet_array (value, 0, _len0);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, byte[] value)
  {
    // Mirrors read: the length first, then the bytes.
    ostream.write_long (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }

}
