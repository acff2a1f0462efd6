/*
 * Client side proxy of the graph server. Each method opens a request named after its operation,
 * writes the arguments in the order the interface declares them, invokes the request and reads the
 * answer. The binary result of getArea and getNearestNeighbor lands in the caller's binaryHolder,
 * while getRoute returns a 64-bit value. The finally block releases the reply stream on every
 * path.
 */
package MeldeTra;

/**
 * Client side of the graph server: marshals each operation into a request.
 */
public class _GraphServerStub extends org.omg.CORBA.portable.ObjectImpl implements MeldeTra.GraphServer
{

  public void getArea (int x1, int y1, int x2, int y2, String filter, String vertexcols, String edgecols, int vertexmin, int vertexmax, int edgemin, int edgemax, MeldeTra.binaryHolder data)
  {
            // Starts as null, so finally can release it even when the request fails before a reply
            // exists.
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                // true asks for a reply, so the call waits for the server's answer.
                org.omg.CORBA.portable.OutputStream $out = _request ("getArea", true);
                // write_long writes a 32-bit CORBA long. The writes must keep this order, because
                // the server reads the arguments by position.
                $out.write_long (x1);
                $out.write_long (y1);
                $out.write_long (x2);
                $out.write_long (y2);
                $out.write_string (filter);
                $out.write_string (vertexcols);
                $out.write_string (edgecols);
                $out.write_long (vertexmin);
                $out.write_long (vertexmax);
                $out.write_long (edgemin);
                $out.write_long (edgemax);
                $in = _invoke ($out);
                // The result goes out through the holder, not a return value; GraphConnection
                // takes data.value from it.
                data.value = MeldeTra.binaryHelper.read ($in);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                getArea (x1, y1, x2, y2, filter, vertexcols, edgecols, vertexmin, vertexmax, edgemin, edgemax, data        );
            } finally {
                _releaseReply ($in);
            }
  } // getArea

  public void getNearestNeighbor (int x1, int y1, int x2, int y2, int x, int y, String vertexcols, String edgecols, MeldeTra.binaryHolder data)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getNearestNeighbor", true);
                $out.write_long (x1);
                $out.write_long (y1);
                $out.write_long (x2);
                $out.write_long (y2);
                $out.write_long (x);
                $out.write_long (y);
                $out.write_string (vertexcols);
                $out.write_string (edgecols);
                $in = _invoke ($out);
                data.value = MeldeTra.binaryHelper.read ($in);
                return;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                getNearestNeighbor (x1, y1, x2, y2, x, y, vertexcols, edgecols, data        );
            } finally {
                _releaseReply ($in);
            }
  } // getNearestNeighbor

  public long getRoute (int from, int to, int type)
  {
            org.omg.CORBA.portable.InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request ("getRoute", true);
                $out.write_long (from);
                $out.write_long (to);
                $out.write_long (type);
                $in = _invoke ($out);
                // read_longlong reads a 64-bit CORBA long long; GraphConnection.getRoute reads it
                // as two 32-bit times.
                long $result = $in.read_longlong ();
                return $result;
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                $in = $ex.getInputStream ();
                String _id = $ex.getId ();
                throw new org.omg.CORBA.MARSHAL (_id);
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // Unlike the void operations, this returns the value of the repeated call.
                return getRoute (from, to, type        );
            } finally {
                _releaseReply ($in);
            }
  } // getRoute

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:MeldeTra/GraphServer:1.0"};

  public String[] _ids ()
  {
    // Returns a copy, so a caller cannot change the shared id array.
    return (String[])__ids.clone ();
  }

} // class _GraphServerStub
