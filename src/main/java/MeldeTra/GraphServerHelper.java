/*
 * Converts a generic CORBA object reference into a GraphServer, as GraphConnection does with the
 * reference from the IOR.
 */
package MeldeTra;

/**
 * Turns an object reference into a GraphServer.
 */
abstract public class GraphServerHelper
{
  private static String  _id = "IDL:MeldeTra/GraphServer:1.0";

  public static String id ()
  {
    return _id;
  }

  public static MeldeTra.GraphServer narrow (org.omg.CORBA.Object obj)
  {
    // null gives null. An object already typed as GraphServer is returned as is. An object that
    // fails the remote type check raises BAD_PARAM, which GraphConnection catches as a
    // RuntimeException.
    if (obj == null)
      return null;
    else if (obj instanceof MeldeTra.GraphServer)
      return (MeldeTra.GraphServer)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // Otherwise a new stub takes over the reference's delegate, so its calls reach the same
      // remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      MeldeTra._GraphServerStub stub = new MeldeTra._GraphServerStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
