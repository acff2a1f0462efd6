import org.omg.CORBA.ORB;

import MeldeTra.GraphServer;
import MeldeTra.GraphServerHelper;
import MeldeTra.binaryHolder;

/**
 * Connection to the graph server: holds the filter and the element limits that every area query
 * sends. A call that cannot reach the server prints why and returns null.
 */
public class GraphConnection {

    /**
     * The filter expression that selects the edges of an area; "" selects all.
     */
    public String filter = "";

    /**
     * Element limits: the server drops the lowest levels while more than max elements remain, as
     * long as at least min remain. The defaults leave a small graph whole.
     */
    public int vertexmin = 0, vertexmax = 100000;
    public int edgemin = 0, edgemax = 100000;

    /** null when the reference could not be resolved **/
    private GraphServer server = null;

    /**
     * Resolves the server from its stringified reference (IOR).
     */
    public GraphConnection(ORB orb, String ior) {
        if (ior == null) {
            System.out.println("GraphConnection: no IOR given");
            return;
        }
        try {
            server = GraphServerHelper.narrow(orb.string_to_object(ior));
        } catch (RuntimeException e) {
            System.out.println("GraphConnection: bad IOR: "+e);
        }
    }

    public byte[] getArea(int x1, int y1, int x2, int y2, String vertexcols, String edgecols) {
        if (server == null)
            return null;
        try {
            binaryHolder data = new binaryHolder();
            server.getArea(x1, y1, x2, y2, filter, vertexcols, edgecols,
                           vertexmin, vertexmax, edgemin, edgemax, data);
            return data.value;
        } catch (RuntimeException e) {
            System.out.println("GraphConnection.getArea: "+e);
            return null;
        }
    }

    public byte[] getNearestNeighbor(int x1, int y1, int x2, int y2, int x, int y,
                                     String vertexcols, String edgecols) {
        if (server == null)
            return null;
        try {
            binaryHolder data = new binaryHolder();
            server.getNearestNeighbor(x1, y1, x2, y2, x, y, vertexcols, edgecols, data);
            return data.value;
        } catch (RuntimeException e) {
            System.out.println("GraphConnection.getNearestNeighbor: "+e);
            return null;
        }
    }

    /**
     * Returns the query time in the high and the travel time in the low 32 bits; 0x7fffffff in
     * both when the server cannot be reached.
     */
    public long getRoute(int from, int to, int type) {
        if (server != null) {
            try {
                return server.getRoute(from, to, type);
            } catch (RuntimeException e) {
                System.out.println("GraphConnection.getRoute: "+e);
            }
        }
        return 0x7fffffff7fffffffL;
    }
}
