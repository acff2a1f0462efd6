package MeldeTra;

/**
 * The operations of the graph server interface: the graph of an area, the vertex nearest to a
 * point, and a route between two vertices.
 */
public interface GraphServerOperations
{
  void getArea (int x1, int y1, int x2, int y2, String filter, String vertexcols, String edgecols, int vertexmin, int vertexmax, int edgemin, int edgemax, MeldeTra.binaryHolder data);
  void getNearestNeighbor (int x1, int y1, int x2, int y2, int x, int y, String vertexcols, String edgecols, MeldeTra.binaryHolder data);
  long getRoute (int from, int to, int type);
} // interface GraphServerOperations
