// Stand-in for the graph server: serves a small road graph from a text file over CORBA, on this
// machine only.
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import MeldeTra.binaryHolder;

/**
 * The graph server's stand-in: answers areas, nearest vertices and routes (Dijkstra on travel
 * time) for the graph of a text file (see stubs/karlsruhe.graph for its format).
 *
 * Start: GraphServerStandIn [IORFILE [GRAPHFILE]]
 */
public class GraphServerStandIn extends MeldeTra.GraphServerPOA
{
    /** Attributes a vertex column may use, and their type ids */
    static final String[] VERTEX_NAMES = {"x", "y", "id", "level"};
    static final int[] VERTEX_TYPES = {4, 4, 4, 2};

    /** Attributes an edge column or the filter may use, and their type ids */
    static final String[] EDGE_NAMES = {"roadCat", "level", "ssp", "src.x", "src.y", "src.id",
        "src.level", "tgt.x", "tgt.y", "tgt.id", "tgt.level"};
    static final int[] EDGE_TYPES = {2, 2, 4, 4, 4, 4, 2, 4, 4, 4, 2};

    /**
     * Average speed in km/h per road category (0 ferry, 1 motorway, 2 expressway, 4 federal road,
     * 7 state road, 10 local road, 13 track), low enough to make up for the straight edges
     */
    static final int[] SPEED = {5, 90, 60, 55, 45, 40, 40, 40, 35, 30, 30, 25, 20, 10, 5};

    // vertices: x, y, id, level
    private final int[][] vertices;
    // edges: src index, tgt index, roadCat, level
    private final int[][] edges;
    /** travel time of each edge in seconds */
    private final double[] seconds;
    /** incident edges of each vertex */
    private final List<List<Integer>> adjacent = new ArrayList<>();
    private final Map<Integer, Integer> index = new HashMap<>();

    // state of the last route search
    private boolean[] scanned, onRoute;
    private List<List<Integer>> frames = new ArrayList<>();
    private boolean animate = false;

    /**
     * Reads the graph: lines "v ID X Y LEVEL NAME..." and "e SRC TGT ROADCAT LEVEL ...", where
     * # starts a comment.
     */
    public GraphServerStandIn(String graphfile) throws Exception
    {
        List<int[]> vs = new ArrayList<>(), es = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(graphfile), StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f[0].equals("v")) {
                index.put(Integer.parseInt(f[1]), vs.size());
                vs.add(new int[] {Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                                  Integer.parseInt(f[1]), Integer.parseInt(f[4])});
                adjacent.add(new ArrayList<>());
            } else if (f[0].equals("e")) {
                int s = index.get(Integer.parseInt(f[1])), t = index.get(Integer.parseInt(f[2]));
                adjacent.get(s).add(es.size());
                adjacent.get(t).add(es.size());
                es.add(new int[] {s, t, Integer.parseInt(f[3]), Integer.parseInt(f[4])});
            }
        }
        vertices = vs.toArray(new int[0][]);
        edges = es.toArray(new int[0][]);

        // length in metres: 1/100000 degree of latitude is 1.112 m, of longitude 1.112 m * cos
        seconds = new double[edges.length];
        for (int e = 0; e < edges.length; e++) {
            int[] a = vertices[edges[e][0]], b = vertices[edges[e][1]];
            double lat = Math.toRadians((a[1] + b[1]) / 2e5);
            double dx = (b[0] - a[0]) * 1.112 * Math.cos(lat), dy = (b[1] - a[1]) * 1.112;
            seconds[e] = Math.hypot(dx, dy) / (SPEED[edges[e][2]] / 3.6);
        }
        scanned = new boolean[edges.length];
        onRoute = new boolean[edges.length];
    }

    /**
     * Loads the graph and serves it with a new ORB on 127.0.0.1 (a free port). Returns the
     * stringified reference (IOR).
     */
    public static String start(String graphfile) throws Exception
    {
        ORB orb = orb();
        String ior = activate(orb, new GraphServerStandIn(graphfile));
        Thread runner = new Thread(orb::run, "GraphServerStandIn");
        runner.setDaemon(true);
        runner.start();
        return ior;
    }

    /** A new ORB that listens on 127.0.0.1 only */
    static ORB orb()
    {
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        Properties props = new Properties();
        // a server host other than 0.0.0.0 makes the ORB listen on that address only
        props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        return ORB.init(new String[0], props);
    }

    /** Activates the servant on the ORB's root POA and returns its stringified reference */
    static String activate(ORB orb, GraphServerStandIn servant) throws Exception
    {
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        return orb.object_to_string(poa.servant_to_reference(servant));
    }

    public static void main(String[] args) throws Exception
    {
        String iorfile = args.length > 0 ? args[0] : "graphserver.ior";
        String graphfile = args.length > 1 ? args[1] : "stubs/karlsruhe.graph";
        String ior = start(graphfile);
        System.out.println(ior);
        Files.writeString(Path.of(iorfile), ior + "\n");
        System.out.println("Graph server stand-in running, IOR written to " + iorfile);
        Thread.currentThread().join();
    }

    // --- attribute values ---

    private long[] vertexValues(int v)
    {
        int[] a = vertices[v];
        return new long[] {a[0], a[1], a[2], a[3]};
    }

    private long[] edgeValues(int e, int ssp)
    {
        int[] s = vertices[edges[e][0]], t = vertices[edges[e][1]];
        return new long[] {edges[e][2], edges[e][3], ssp,
            s[0], s[1], s[2], s[3], t[0], t[1], t[2], t[3]};
    }

    /** Whether vertex v lies in the rectangle with the corners (x1, y1) and (x2, y2) */
    private boolean inside(int v, int x1, int y1, int x2, int y2)
    {
        int[] a = vertices[v];
        return a[0] >= Math.min(x1, x2) && a[0] <= Math.max(x1, x2)
            && a[1] >= Math.min(y1, y2) && a[1] <= Math.max(y1, y2);
    }

    /** The end of edge e that is not vertex v */
    private int other(int e, int v)
    {
        return edges[e][0] == v ? edges[e][1] : edges[e][0];
    }

    /** bit 0 scanned by the last search, bit 1 on its route, bits 2 and up the level */
    private int ssp(int e)
    {
        return edges[e][3] << 2 | (onRoute[e] ? 2 : 0) | (scanned[e] ? 1 : 0);
    }

    private static Object[] row(List<GraphExpression> cols, long[] values)
    {
        Object[] row = new Object[cols.size()];
        for (int j = 0; j < row.length; j++)
            row[j] = cols.get(j).value(values);
        return row;
    }

    /**
     * While more than max elements remain, drops all those of the lowest level present, as long
     * as at least min remain.
     */
    private static List<Integer> limit(List<Integer> items, int[][] table, int levelcol,
                                       int min, int max)
    {
        while (items.size() > max && !items.isEmpty()) {
            int lowest = Integer.MAX_VALUE;
            for (int i : items)
                lowest = Math.min(lowest, table[i][levelcol]);
            List<Integer> rest = new ArrayList<>();
            for (int i : items)
                if (table[i][levelcol] != lowest)
                    rest.add(i);
            if (rest.size() < min)
                break;
            items = rest;
        }
        return items;
    }

    private static String message(RuntimeException e)
    {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    // --- the operations ---

    public synchronized void getArea(int x1, int y1, int x2, int y2, String filter,
                                     String vertexcols, String edgecols, int vertexmin,
                                     int vertexmax, int edgemin, int edgemax, binaryHolder data)
    {
        try {
            GraphExpression test = filter.isBlank() ? null
                : new GraphExpression(filter, EDGE_NAMES, EDGE_TYPES);
            List<GraphExpression> vcols = GraphExpression.list(vertexcols, VERTEX_NAMES, VERTEX_TYPES);
            List<GraphExpression> ecols = GraphExpression.list(edgecols, EDGE_NAMES, EDGE_TYPES);
            int minx = Math.min(x1, x2), maxx = Math.max(x1, x2);
            int miny = Math.min(y1, y2), maxy = Math.max(y1, y2);

            List<Integer> vs = new ArrayList<>();
            for (int v = 0; v < vertices.length; v++)
                if (inside(v, x1, y1, x2, y2))
                    vs.add(v);
            vs = limit(vs, vertices, 3, vertexmin, vertexmax);

            List<Integer> es = new ArrayList<>();
            for (int e = 0; e < edges.length; e++) {
                int[] s = vertices[edges[e][0]], t = vertices[edges[e][1]];
                if (Math.max(s[0], t[0]) >= minx && Math.min(s[0], t[0]) <= maxx
                    && Math.max(s[1], t[1]) >= miny && Math.min(s[1], t[1]) <= maxy
                    && (test == null || test.test(edgeValues(e, ssp(e)))))
                    es.add(e);
            }
            es = limit(es, edges, 3, edgemin, edgemax);

            GraphBinaryWriter w = new GraphBinaryWriter();
            List<Object[]> rows = new ArrayList<>();
            for (int v : vs)
                rows.add(row(vcols, vertexValues(v)));
            w.section(0x01, 0x03, vcols, rows);
            // An answer with the animation holds the edges as they were before the search: its
            // frames then mark the scanned ones.
            rows = new ArrayList<>();
            for (int e : es)
                rows.add(row(ecols, edgeValues(e, animate ? ssp(e) & ~1 : ssp(e))));
            Object[] defaults = w.section(0x02, 0x04, ecols, rows);

            if (animate) {
                // a frame per settled vertex, a set-edge update per edge scanned from it
                int total = 0;
                for (List<Integer> frame : frames)
                    total += frame.size();
                w.putByte(0x05);
                w.putInt(total);
                w.putInt(frames.size());
                for (List<Integer> frame : frames) {
                    w.putInt(frame.size());
                    for (int e : frame) {
                        w.putByte(5);
                        w.record(row(ecols, edgeValues(e, ssp(e) & ~1)), defaults);
                        w.record(row(ecols, edgeValues(e, ssp(e) | 1)), defaults);
                    }
                }
            }
            data.value = w.finish();
            animate = false;
        } catch (RuntimeException e) {
            data.value = GraphBinaryWriter.error(message(e));
        }
    }

    public synchronized void getNearestNeighbor(int x1, int y1, int x2, int y2, int x, int y,
                                                String vertexcols, String edgecols,
                                                binaryHolder data)
    {
        try {
            List<GraphExpression> vcols = GraphExpression.list(vertexcols, VERTEX_NAMES, VERTEX_TYPES);
            List<GraphExpression> ecols = GraphExpression.list(edgecols, EDGE_NAMES, EDGE_TYPES);
            int best = -1;
            double bestdist = Double.MAX_VALUE;
            for (int v = 0; v < vertices.length; v++) {
                double d = Math.hypot(vertices[v][0] - x, vertices[v][1] - y);
                if (inside(v, x1, y1, x2, y2) && d < bestdist) {
                    best = v;
                    bestdist = d;
                }
            }
            List<Object[]> rows = new ArrayList<>();
            if (best >= 0)
                rows.add(row(vcols, vertexValues(best)));
            GraphBinaryWriter w = new GraphBinaryWriter();
            w.section(0x01, 0x03, vcols, rows);
            w.section(0x02, 0x04, ecols, new ArrayList<>());
            data.value = w.finish();
        } catch (RuntimeException e) {
            data.value = GraphBinaryWriter.error(message(e));
        }
    }

    /**
     * Dijkstra on travel time from vertex id from to vertex id to. Returns the query time in
     * 1/100 ms << 32 | the travel time in minutes (0x7fffffff: unknown vertex or no path).
     */
    public synchronized long getRoute(int from, int to, int type)
    {
        long begin = System.nanoTime();
        scanned = new boolean[edges.length];
        onRoute = new boolean[edges.length];
        frames = new ArrayList<>();
        long minutes = 0x7fffffff;
        Integer s = index.get(from), t = index.get(to);

        if (s != null && t != null) {
            double[] dist = new double[vertices.length];
            Arrays.fill(dist, Double.POSITIVE_INFINITY);
            int[] pred = new int[vertices.length];
            boolean[] settled = new boolean[vertices.length];
            PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
            dist[s] = 0;
            queue.add(new double[] {0, s});
            while (!queue.isEmpty()) {
                int u = (int) queue.poll()[1];
                if (settled[u])
                    continue;
                settled[u] = true;
                List<Integer> frame = new ArrayList<>();
                frames.add(frame);
                if (u == t)
                    break;
                for (int e : adjacent.get(u)) {
                    int v = other(e, u);
                    if (settled[v])
                        continue;
                    scanned[e] = true;
                    frame.add(e);
                    if (dist[u] + seconds[e] < dist[v]) {
                        dist[v] = dist[u] + seconds[e];
                        pred[v] = e;
                        queue.add(new double[] {dist[v], v});
                    }
                }
            }
            if (settled[t]) {
                minutes = Math.round(dist[t] / 60);
                for (int v = t; v != s; v = other(pred[v], v))
                    onRoute[pred[v]] = true;
            }
        }
        animate = type == 1;
        long querytime = (System.nanoTime() - begin) / 10000;
        return querytime << 32 | minutes;
    }
}
