/*
 * Holds a byte array for CORBA out and inout parameters, with reading, writing and the type code
 * all delegated to binaryHelper.
 */
package MeldeTra;

public final class binaryHolder implements org.omg.CORBA.portable.Streamable
{
  public byte value[] = null;

  public binaryHolder ()
  {
    value = null;
  }

  public binaryHolder (byte[] value)
  {
    this.value = value;
  }

  public void _read (org.omg.CORBA.portable.InputStream input)
  {
    // Replaces the held array with the one the helper decodes, not filling the old one in place.
    value = MeldeTra.binaryHelper.read (input);
  }

  public void _write (org.omg.CORBA.portable.OutputStream output)
  {
    MeldeTra.binaryHelper.write (output, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return MeldeTra.binaryHelper.type ();
  }

}
