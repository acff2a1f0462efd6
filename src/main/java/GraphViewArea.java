/*
 * Keeps a world rectangle and a screen rectangle in step and converts points between them, with
 * world Y growing upward and screen Y growing downward. On paint it asks the graph connection once
 * for the edges inside the world rectangle and caches the reply bytes. It then replays them
 * through a parser whose callbacks draw vertices, edges and error text. Any change of view or
 * screen size drops the cache so the next paint fetches again. Clicks pick the nearest vertex: the
 * first sets a start, each later click sets a target and requests a route, after which the next
 * fetch asks for raw world coordinates; the worldCoord flags record which coordinate form the
 * cached data holds.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Map area that fetches the graph data for the visible world rectangle and draws it.
 *
 */
public class GraphViewArea {

    /**
     * Default Color-Table for road categories of the background-graphic
     **/
    private final static Color[] colorTableRoadType = {
        Color.CYAN,
        Color.RED,
        Color.RED,
        Color.RED,
        Color.ORANGE,
        Color.ORANGE,
        Color.ORANGE,
        new Color(0,0.7f,0),
        new Color(0,0.7f,0),
        new Color(0,0.7f,0),
        Color.BLACK,
        Color.BLACK,
        Color.BLACK,
        new Color(0.5f,0.2f,0.2f),
        Color.LIGHT_GRAY,
    };

    /**
     * Color-Table for Highway-Levels
     **/
    private final static Color[] colorTableLevels = {
        Color.BLACK,           // level 0
        Color.RED,             // level 1
        Color.BLUE,            // level 2
        Color.GREEN,           // level 3
        Color.MAGENTA,         // level 4
        Color.CYAN,            // level 5
        Color.ORANGE,          // level 6
        Color.YELLOW,          // level 7
        new Color(0.7f,0.3f,0.3f),            // level 8
        new Color(0.3f,0.3f,0.7f),            // level 9
        new Color(0.3f,0.7f,0.3f),            // level 10
    };


    /**
     * Indexed as [lineWidthTable][roadCat]; the row is picked in eventStartEdgeBody, and the 15
     * columns line up with the 15 entries of colorTableRoadType, so roadCat must lie in 0..14.
     */
    private final static float[][] widthTableRoadType = {
        // Rows by visible world width: default, >40000, >100000, >500000
        {1,4,4,4,3,3,3,2,2,2,1,1,1,1,1},
        {1,3,3,3,2,2,2,1,1,1,1,1,1,1,1},
        {1,2,2,2,1,1,1,1,1,1,1,1,1,1,1},
        {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1},
    };
    /** this is the parent GraphView **/
    private GraphView graphview;
    /** Current World-Coordinates of panel **/
    int worldX, worldY;
    /** Current World-Coordinates of panel **/
    int worldW, worldH;
    /** Current viewport area on screen **/
    private int screenX, screenY, screenW, screenH;
    /** Row of widthTableRoadType used for the current zoom **/
    private int lineWidthTable = 0;

    // Route selection
    SelectedVertex sel1, sel2;

    /**
     * Cached reply of the last getArea call; null means the next paint must fetch again.
     */
    private byte[] worlddata = null;
    /**
     * Reply of the last nearest-neighbour query, parsed into sel1 or sel2.
     */
    private byte[] neardata = null;

    /**
     * Set after a route is computed so the next fetch asks for raw world coordinates; that fetch
     * clears it again.
     */
    boolean worldCoordRequest = false;
    /**
     * True when the cached data holds world coordinates; drawFlag uses it to restore
     * worldCoordUsed.
     */
    boolean worldCoordAvailable = false;
    /**
     * Tells world2screenX/Y whether input is raw world coordinates or offsets the server already
     * scaled to pixels.
     */
    boolean worldCoordUsed = false;

    /* ################################### */
    class ViewStatus {
        /**
         * Snapshot of the world rectangle; restoreStatus replays it through setWorldCoords, so
         * restoring also reapplies the minimum size and the aspect fix.
         */
        private int worldX, worldY;
        private int worldW, worldH;

        ViewStatus(int worldX, int worldY, int worldW, int worldH) {
            this.worldX = worldX;
            this.worldY = worldY;
            this.worldW = worldW;
            this.worldH = worldH;
        }

    }

    /**
     * Creates a new <code>GraphViewArea</code> instance.
     *
     */
    GraphViewArea(GraphView gv) {
        this.graphview = gv;
        // Gives the screen a size before the first world rectangle is set, because
        // fixWorldAspectRatio divides by screenH; paint later replaces it with the real area.
        setScreenRect(0, 0, 791, 474);
        returnToKarlsruhe();
    }


    /* ################################### */
    public void updateClientWindowInfo() {
        if (graphview!=null) {
            graphview.graphpanel.setViewportWorldCoordinates(worldX, worldY,
                                                             worldX+worldW, worldY+worldH);
        }
    }

    /**
     * In world mode scales by screenW/worldW, e.g. worldX 815000, worldW 50000, screenW 500 maps x
     * 840000 to screenX+250; otherwise x is already a pixel offset computed by the server.
     */
    int world2screenX(int x) {
        if (worldCoordUsed)
            return screenX + (int)((x - worldX) * ((double)screenW / (double)worldW));
        else
            return screenX + x;
    }

    /**
     * Flips Y so worldY lands on the bottom edge (screenY+screenH) and worldY+worldH on the top
     * edge.
     */
    int world2screenY(int y) {
        if (worldCoordUsed)
            return screenY + screenH - (int)((y - worldY) * ((double)screenH / (double)worldH));
        else
            return screenY + screenH - y;
    }

    /**
     * Inverse of the world mode of world2screenX; the int cast truncates toward zero.
     */
    int screen2worldX(int x) {
        return (int)((x - screenX) * ((double)worldW / (double)screenW) + worldX);
    }

    /**
     * Inverse of world2screenY: screen y = screenY+screenH gives worldY, screen y = screenY gives
     * worldY+worldH.
     */
    int screen2worldY(int y) {
        return (int)((-y + screenY + screenH) * ((double)worldH / (double)screenH) + worldY);
    }


    private boolean fetchWorldData() {
        String cols, field1, field2, field3, field4, field5;

        // Reuses the cached bytes; every view or size change clears them first.
        if (worlddata!=null)
            return true;

        System.out.println("worldCoordRequest = "+worldCoordRequest);

        long programstart = System.currentTimeMillis();
        GraphConnection gc = graphview.getGraphConnection();
        // Without a connection the caller draws the red cross.
        if (gc==null)
            return false;

        if (!worldCoordRequest) {
            // Lets the server scale to pixel offsets, e.g. worldX 815000 and a 0.01 scale give
            // "(src.x - 815000) * (0.01) CAST SHORT"; the result depends on screen size, which is
            // why a size change clears the cache.
            field1 = "(src.x - "+worldX+") * ("+ ((double)screenW/(double)worldW)+") CAST SHORT";
            field2 = "(tgt.x - "+worldX+") * ("+ ((double)screenW/(double)worldW)+") CAST SHORT";
            field3 = "(src.y - "+worldY+") * ("+ ((double)screenH/(double)worldH)+") CAST SHORT";
            field4 = "(tgt.y - "+worldY+") * ("+ ((double)screenH/(double)worldH)+") CAST SHORT";
            // Ordered src.x, src.y, tgt.x, tgt.y to match att[0..3] in eventEdge.
            cols = field1+","+field3+","+field2+","+field4;
            worldCoordAvailable = false;
            worldCoordUsed = false;
        } else {
            // Raw world coordinates; consumes the one-shot request and switches world2screen into
            // scaling mode.
            cols = "src.x, src.y, tgt.x, tgt.y";
            worldCoordRequest = false;
            worldCoordAvailable = true;
            worldCoordUsed = true;
        }

        // Arrive as att[4], att[5] and att[6] in eventEdge.
        field5="roadCat, level, ssp";


        worlddata=gc.getArea(worldX, worldY, worldX+worldW, worldY+worldH, "", cols+", "+field5);

        long programend = System.currentTimeMillis();
        if (worlddata != null)
            System.out.println("bytes von app: "+worlddata.length+" time: "+(programend-programstart)+ "msec");
        return (worlddata!=null);
    }

    public void clearWorldData() {
        worlddata = null;
    }

    DrawEventHandler getDrawEventHandler(Graphics g, Rectangle gRect) {
        return new DrawEventHandler(g,gRect);
    }

    /**
     * <code>paint</code> paint area content
     *
     * @param g a <code>Graphics</code> Graphics Object to paint on
     * @param gRect a <code>Rectangle</code> Location + Extension of paint-Area in Graphics
     */
    public void paint(Graphics g, Rectangle gRect) {

        // The cursor is reset after the parse or the red cross.
        graphview.graphpanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // A size change here drops the cache because the server-side scaling used the old size.
        setScreenRect(gRect.x, gRect.y, gRect.width, gRect.height);

        g.setColor(Color.BLACK);
        g.drawRect(gRect.x, gRect.y, gRect.width, gRect.height);
        g.setColor(Color.WHITE);
        // Inset by one pixel so the black border stays visible.
        g.fillRect(gRect.x+1, gRect.y+1, gRect.width-1, gRect.height-1); // Clear


        // On failure draws a red cross over the area and restores the cursor, since no parse will
        // follow.
        if (!fetchWorldData()) {
            // Draw X
            g.setColor(Color.RED);
            g.drawLine(gRect.x+1, gRect.y+1, gRect.x+gRect.width-1, gRect.y+gRect.height-1);
            g.drawLine(gRect.x+1, gRect.y+gRect.height-1, gRect.x+gRect.width-1, gRect.y+1);
            graphview.graphpanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            return;
        }

        DrawEventHandler callback = getDrawEventHandler(g,gRect);

        // Parsing calls the handler's events while this runs, so all drawing is finished before
        // the cursor is reset.
        callback.parser.parse(worlddata);

        graphview.graphpanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Only a size change clears the cache; a pure move keeps it because the screen offset is added
     * client-side in world2screenX/Y.
     */
    public void setScreenRect(int x, int y, int w, int h) {
        if (this.screenW != w ||
            this.screenH != h)
            clearWorldData();

        screenX = x;
        screenY = y;
        screenW = w;
        screenH = h;
    }

    /**
     * Scales the world extent with the screen so the zoom level stays the same; e.g. worldY 0,
     * worldH 1000, screenH 500 and new h 250 give worldH 500 and worldY 500, keeping the top at
     * 1000.
     */
    public void resizeViewArea(int w, int h) {
        if (this.screenW != w || this.screenH != h)
            clearWorldData();
        // Keep the upper world edge fixed
        worldY += worldH;
        worldW = (int)(worldW * ((double)w/(double)screenW));
        worldH = (int)(worldH * ((double)h/(double)screenH));
        worldY -= worldH;

        this.screenW = w;
        this.screenH = h;
    }

    /**
     * Sets the world rectangle to be displayed.
     *
     * @param x an <code>int</code> left X-corner
     * @param y an <code>int</code> lower Y-corner
     * @param width an <code>int</code> world-width to be displayed
     * @param height an <code>int</code> world-height to be displayed
     */
    public void setWorldCoords(int x, int y, int width, int height) {
        System.out.println("New Coord: "+x+" - "+y+" - "+(x+width)+" - "+(y+height));

        worldX = x;
        worldY = y;
        worldW = width;
        worldH = height;

        // Keeps both extents at least 100 world units, so the divisions by worldW and worldH stay
        // nonzero.
        if (worldW<100)
            worldW=100;

        if (worldH<100)
            worldH=100;

        // May widen one side to match the screen ratio, so the stored rectangle can be larger than
        // requested.
        fixWorldAspectRatio();
        graphview.graphpanel.setViewportWorldCoordinates(worldX, worldY,
                                                         worldX+worldW, worldY+worldH);
        clearWorldData();
    }





    /**
     * Sorts x ascending and screen y descending, so y1 becomes the lower world edge and both
     * extents passed on are non-negative.
     */
    public void setWorldRectbyScreenCoordinates(int x1, int y1, int x2, int y2) {
        int xt, yt;

        if (x1>x2) {xt=x1; x1=x2; x2=xt;}
        if (y1<y2) {yt=y1; y1=y2; y2=yt;}
        x1 = screen2worldX(x1);
        y1 = screen2worldY(y1);
        x2 = screen2worldX(x2);
        y2 = screen2worldY(y2);

        setWorldCoords(x1, y1, x2-x1, y2-y1);
    }

    public void zoomWorldFactor(double zoomFactor) {
        // Factor above 1 zooms out; e.g. worldW 50000 and factor 2 give w 100000 and cx 25000, so
        // worldX moves left by 25000 and the center stays put.
        int w = (int)(worldW*zoomFactor);
        int h = (int)(worldH*zoomFactor);
        // Shift origin so the center stays in place:
        int cx = (w - worldW)/2;
        int cy = (h - worldH)/2;
        setWorldCoords(worldX-cx, worldY-cy, w,h);
    }

    public void moveWorldFactor(double shiftfactorX, double shiftfactorY) {
        // Shifts by a fraction of the current extent, e.g. 0.5 moves half a view width.
        setWorldCoords(worldX+(int)(worldW*shiftfactorX), worldY+(int)(worldH*shiftfactorY),
                       worldW, worldH);
    }

    public void fixWorldAspectRatio() {
        double drawingRatio = (double)screenW / (double)screenH;
        double worldRatio = (double)worldW / (double)worldH;

        // Grows the side that is too short around its center; e.g. screen 800x400 (ratio 2) and
        // world 50000x50000 give width 100000 and worldX moved left by 25000.
        if (worldRatio < drawingRatio) {
            // Adjust world-width
            int newwidth = (int)(worldH * drawingRatio);
            worldX -= (newwidth - worldW)/2;
            worldW = newwidth;
        } else {
            // Adjust world-height
            int newheight = (int)(worldW / drawingRatio);
            worldY -= (newheight - worldH)/2;
            worldH = newheight;
        }
        graphview.graphpanel.setViewportWorldCoordinates(worldX, worldY,
                                                         worldX+worldW, worldY+worldH);
        clearWorldData();
    }

    public void centerOnWorldPoint(int x, int y) {
        // Keeps the current extent and only moves the origin.
        setWorldCoords(x-worldW/2, y-worldH/2, worldW, worldH);
    }

    public void centerOnScreenPoint(int x, int y) {
        x = screen2worldX(x);
        y = screen2worldY(y);
        centerOnWorldPoint(x,y);
    }

    public void returnToKarlsruhe() {
        // Fixed start rectangle of 50000 by 50000 units, widened afterwards by the aspect fix.
        setWorldCoords(815000,4875000,50000,50000);
    }

    /* ---------------------------------------- ***/
    class NearestExtractHandler extends GraphParserCallbackAdapter {
        private SelectedVertex sv;
        private GraphParser parser;
        public NearestExtractHandler(SelectedVertex svertex) {
            // The parser calls back into this handler while parsing.
            parser = new GraphParser(this);
            sv = svertex;
        }

        /**
         * Reads fields in the order "x,y,id" requested in clickPoint; if several vertices arrive,
         * the last one wins.
         */
        public void eventVertex(Object[] att) {
            // x, y, id
            if (att.length < 3)
                return;
            sv.wx = ((Number)att[0]).intValue();
            sv.wy = ((Number)att[1]).intValue();
            sv.vid = ((Number)att[2]).intValue();
        }
    }


    /* ---------------------------------------- ***/
    class DrawEventHandler extends GraphParserCallbackAdapter {
        private Graphics g;
        private Rectangle ga;
        private GraphParser parser;

        public DrawEventHandler(Graphics gr, Rectangle gArea) {
            g = gr;
            ga = gArea;
            // The parser is bound to this handler, so parsing the reply drives the event methods
            // below.
            parser = new GraphParser(this, this.g);
        }

        public void eventVertex(Object[] att) {
            if (att.length == 0)
                return;

            // Goes through world2screenX/Y, which follow worldCoordUsed for whichever form the
            // reply holds.
            int x = world2screenX(((Number)att[0]).intValue());
            int y = world2screenY(((Number)att[1]).intValue());

            g.setColor(Color.BLUE);
            g.drawOval(x-1, y-1, 2, 2);
        }

        /**
         * Chooses the line width row for the current zoom.
         *
         * @param valueCount an <code>int</code> number of edges
         */

        public void eventStartEdgeBody(int valueCount) {
            System.out.println("#edges = "+valueCount);

            // Runs before the edges so eventEdge uses the right row; e.g. worldW 50000 picks row 1
            // and 600000 picks row 3.
            lineWidthTable = 0;

            if (worldW>500000) {
                lineWidthTable=3;
            } else if (worldW>100000) {
                lineWidthTable=2;
            } else if (worldW>40000) {
                lineWidthTable=1;
            }
        }

        /**
         * Draws one edge.
         *
         * @param att an <code>Object[]</code> src.x, src.y, tgt.x, tgt.y, roadCat, level, ssp
         */
        public void eventEdge(Object[] att) {
            int x1 = world2screenX(((Number)att[0]).intValue());
            int y1 = world2screenY(((Number)att[1]).intValue());
            int x2 = world2screenX(((Number)att[2]).intValue());
            int y2 = world2screenY(((Number)att[3]).intValue());
            int roadtype = ((Number)att[4]).intValue();
            int level = ((Number)att[5]).intValue();

            // Bit 0 marks a route edge, bit 1 a special edge, the remaining bits a level; e.g. 13
            // gives route true, special false, level 3, drawn green in route mode.
            int adjFlags = ((Number)att[6]).intValue();

            boolean isRoute = (adjFlags&0x0001) == 0x0001;
            boolean isSpecial = (adjFlags&0x0002) == 0x0002;
            int mlevel = (adjFlags >> 2);

            Graphics2D g2 = (Graphics2D)g;
            g2.setStroke(new BasicStroke(widthTableRoadType[lineWidthTable][roadtype]));

            boolean useroadtype=true, uselevels=false, useroute=false;

            // Index 0 colors by road type, 1 by level, 2 by route level.
            if (graphview.graphpanel.cb_colorRules.getSelectedIndex() == 1) {
                useroadtype = false;
                uselevels = true;
            }
            if (graphview.graphpanel.cb_colorRules.getSelectedIndex() == 2) {
                useroadtype = false;
                useroute = true;
            }

            // Default gray covers non-route edges in route mode and route levels beyond the
            // 11-entry table.
            g.setColor(Color.LIGHT_GRAY);
            if (useroadtype)
                g.setColor(colorTableRoadType[roadtype]);

            if (uselevels)
                g.setColor(colorTableLevels[level]);

            if (useroute && isRoute &&
                mlevel<colorTableLevels.length) {
                g.setColor(colorTableLevels[mlevel]);
            }
            // Special edges are drawn 6 wide in every mode and turn light blue only in road-type
            // mode.
            if (isSpecial) {
                if (useroadtype)
                    g.setColor(new Color(150,150,255));
                g2.setStroke(new BasicStroke(6.0f));
            }
            g.drawLine(x1, y1, x2, y2);

            // Resets the stroke so later vertex circles and text are drawn at width 1.
            g2.setStroke(new BasicStroke(1.0f));
        }

        /**
         * Prepares the animation buffer.
         *
         * @param anicount an <code>int</code> number of animation frames
         */
        public void eventStartAnimation(int anicount) {
            graphview.prepareAnimation(anicount);
        }

        /**
         * Adds an animation frame to the buffer.
         *
         * @param framenum an <code>int</code> frame-number
         * @param oldval an <code>Object[]</code> edge values before the frame
         * @param newval an <code>Object[]</code> edge values stored in the animation buffer
         */
        public void eventAnimationSetEdge(int framenum, Object[] oldval, Object[] newval) {
            // Only the new edge values are kept in the buffer.
            graphview.addAniBufferItem(framenum, newval);
        }

        /**
         * Draws the error text centered in the paint area.
         *
         * @param errorText a <code>String</code> value
         */
        public void eventError(String errorText) {
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.RED);
            // Centers the text: baseline = top + (height − line height)/2 + ascent.
            g.drawString(errorText,
                         ga.x + (ga.width - fm.stringWidth(errorText))/2,
                         ga.y + (ga.height - fm.getHeight())/2 + fm.getAscent());

        }
    }


    /**
     * Returns true only after a route has been requested; the view must then be repainted to fetch
     * the route in world coordinates.
     */
    public boolean clickPoint(int x, int y, Graphics g) {
        x = screen2worldX(x);
        y = screen2worldY(y);
        System.out.println("World click: "+x+", "+y);

        GraphConnection gc = graphview.getGraphConnection();
        if (gc==null)
            return false;

        // Searches within the current view for the vertex nearest the click, asking for x, y and
        // id.
        neardata = gc.getNearestNeighbor(worldX, worldY, worldX+worldW, worldY+worldH,
                                         x,y, "x,y,id", "");

        if (neardata!=null) {
            // First click selects the start vertex, second one the target and computes the route
            if (sel1==null)
                sel1 = new SelectedVertex();
            else
                sel2 = new SelectedVertex();

            // Fills the newest selection: sel1 on the first click, sel2 on every later one.
            new NearestExtractHandler(sel2!=null ? sel2 : sel1).parser.parse(neardata);

            if (sel2!=null) {
                int rt = 0;
                // Route type 1 when the route color rule is selected, else 0.
                if (graphview.graphpanel.cb_colorRules.getSelectedIndex() == 2) {
                    rt = 1;
                }
                long result = graphview.getGraphConnection().getRoute(sel1.vid,sel2.vid,rt);
                // The route result packs travel time in the low 32 bits and query time in the high
                // 32 bits.
                int traveltime = (int)(result&0x0ffffffff);
                int querytime = (int)(result>>32);
                graphview.graphpanel.setQueryTime(querytime, querytime<Integer.MAX_VALUE);
                graphview.graphpanel.setTravelTime(traveltime, traveltime<Integer.MAX_VALUE);
                // Also clears the cached data, so the next paint refetches with the route in
                // place.
                clearAnimation();
                worldCoordRequest = true;
                return true;
            }

            // Only reached when no target exists yet, so just the start flag is drawn immediately.
            sel1.drawFlag(g,1);
        }

        return false;
    }

    public void resetSelectedVertices() {
        sel2 = null;
        sel1 = null;
        clearAnimation();
    }

    /**
     * Empties the animation buffer, zeroes its counters and slider, disables the toolbar and drops
     * the cached data.
     */
    private void clearAnimation() {
        graphview.aniBuffer.clear();

        graphview.aniBufferIndex
            = graphview.ani_currframe
            = graphview.ani_numframes = 0;
        graphview.graphpanel.ani_slider.setValue(0);
        graphview.graphpanel.ani_slider.setMaximum(0);
        graphview.graphpanel.enableAnitoolbar(false);
        clearWorldData();
    }


    ViewStatus getViewStatus() {
        return new ViewStatus(worldX, worldY, worldW, worldH);
    }

    void restoreStatus(ViewStatus vs) {
        setWorldCoords(vs.worldX, vs.worldY, vs.worldW, vs.worldH);
    }
    /* ---------------------------------------- ***/
    class SelectedVertex {
        public int vid;
        public int wx, wy;


        public void drawFlag(Graphics g, int dir) {
            // The selected vertex holds world coordinates, so world mode is forced for the
            // conversion and then set back to match the cached data.
            worldCoordUsed = true;
            int fx = GraphViewArea.this.world2screenX(wx);
            int fy = GraphViewArea.this.world2screenY(wy);
            worldCoordUsed = worldCoordAvailable;

            Color c = Color.BLUE;
            Color c2 = new Color(50,50,200);
            int ms = 6;

            g.setColor(c);
            g.drawOval(fx-1,fy-1,3,3);
            g.drawOval(fx-2,fy-2,5,5);
            g.drawLine(fx, fy-2,fx, fy-ms);

            // Pennant 10 pixels wide, from 3·ms to ms above the vertex, on top of the pole drawn
            // above.
            int[] xp = {fx,fx+10,fx};
            int[] yp = {fy-3*ms,fy-2*ms,fy-ms};

            g.setColor(c2);
            g.fillPolygon(xp, yp, 3);
            g.setColor(c);
            g.drawPolygon(xp, yp, 3);
        }

    }

}
