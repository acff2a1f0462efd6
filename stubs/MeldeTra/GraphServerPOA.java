// Stand-in for the graph server: the server skeleton of the interface GraphServer, in the style
// of the IDL compiler's output; only the stand-in in stubs/ uses it.
package MeldeTra;

/**
 * Server side of the graph server: unmarshals each request in the order _GraphServerStub
 * marshals it, calls the operation and marshals the reply.
 */
public abstract class GraphServerPOA extends org.omg.PortableServer.Servant
 implements MeldeTra.GraphServerOperations, org.omg.CORBA.portable.InvokeHandler
{

  // Constructors

  private static java.util.Hashtable<String, Integer> _methods = new java.util.Hashtable<String, Integer> ();
  static
  {
    _methods.put ("getArea", Integer.valueOf (0));
    _methods.put ("getNearestNeighbor", Integer.valueOf (1));
    _methods.put ("getRoute", Integer.valueOf (2));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = _methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // MeldeTra/GraphServer/getArea
       {
         int x1 = in.read_long ();
         int y1 = in.read_long ();
         int x2 = in.read_long ();
         int y2 = in.read_long ();
         String filter = in.read_string ();
         String vertexcols = in.read_string ();
         String edgecols = in.read_string ();
         int vertexmin = in.read_long ();
         int vertexmax = in.read_long ();
         int edgemin = in.read_long ();
         int edgemax = in.read_long ();
         MeldeTra.binaryHolder data = new MeldeTra.binaryHolder ();
         this.getArea (x1, y1, x2, y2, filter, vertexcols, edgecols, vertexmin, vertexmax, edgemin, edgemax, data);
         out = $rh.createReply();
         MeldeTra.binaryHelper.write (out, data.value);
         break;
       }

       case 1:  // MeldeTra/GraphServer/getNearestNeighbor
       {
         int x1 = in.read_long ();
         int y1 = in.read_long ();
         int x2 = in.read_long ();
         int y2 = in.read_long ();
         int x = in.read_long ();
         int y = in.read_long ();
         String vertexcols = in.read_string ();
         String edgecols = in.read_string ();
         MeldeTra.binaryHolder data = new MeldeTra.binaryHolder ();
         this.getNearestNeighbor (x1, y1, x2, y2, x, y, vertexcols, edgecols, data);
         out = $rh.createReply();
         MeldeTra.binaryHelper.write (out, data.value);
         break;
       }

       case 2:  // MeldeTra/GraphServer/getRoute
       {
         int from = in.read_long ();
         int to = in.read_long ();
         int type = in.read_long ();
         long $result = (long)0;
         $result = this.getRoute (from, to, type);
         out = $rh.createReply();
         out.write_longlong ($result);
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:MeldeTra/GraphServer:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return (String[])__ids.clone ();
  }

  public GraphServer _this()
  {
    return GraphServerHelper.narrow(
    super._this_object());
  }

  public GraphServer _this(org.omg.CORBA.ORB orb)
  {
    return GraphServerHelper.narrow(
    super._this_object(orb));
  }


} // class GraphServerPOA
