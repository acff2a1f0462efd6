/*
 * Shows a graph in a Swing panel, leaving drawing and coordinate conversion to a GraphViewArea,
 * and overlays animation edges kept in a buffer up to the current frame. The mouse drives the
 * view: left drag picks a rectangle to show, left click selects a point, middle click centers, and
 * right click and the wheel zoom. Each view change first saves the current state onto a bounded
 * history list, which the back and forward steps walk using a counter of how far back the view is.
 * Playback keeps a buffer position so moving forward draws only new edges, while moving back
 * forces a full repaint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

/**
 * This class represents a special window which contains
 * a graph visualisation.
 *
 */

public class GraphView extends JPanel implements
    MouseInputListener, MouseWheelListener, ComponentListener
{


    // --- protected variables ---

    protected GraphPanel graphpanel;


    // --- private animation variables ---

    GraphViewArea viewmain;

    /**
     * Frame count of the loaded animation and the frame now shown; the slider maximum is set to
     * ani_numframes, so the current frame stays in 0 to ani_numframes.
     */
    int ani_numframes = 0;
    int ani_currframe = 0;
    /**
     * Holds AniBufferItem entries in the order added; drawAni expects their frame numbers never to
     * decrease.
     */
    ArrayList aniBuffer = new ArrayList();
    /**
     * Index of the first buffered item not yet on screen; a full paint recomputes it from 0 and
     * forward slider moves advance it.
     */
    int aniBufferIndex = 0;
    /**
     * Set while prepareAnimation moves the slider itself, so aniSliderChanged ignores those
     * changes.
     */
    boolean sliderDontRepaint = false;
    private Timer aniPlayTimer = null;

    
    // --- private mouse windowing variables ---

    private static final int CS_WEST = 1, CS_EAST = 2, CS_SOUTH = 4, CS_NORTH = 8;
    /**
     * Screen coordinates of the drag start (1) and current end (2) of the XOR selection rectangle.
     */
    private int dragX1, dragY1, dragX2, dragY2;

    /**
     * Saved view states, oldest first, capped at 128 by saveHistory.
     */
    AbstractList historyqueue = new LinkedList();
    /**
     * How many steps back from the newest entry the view is; 0 means the live view is not stored
     * in the queue.
     */
    int historyback;


    // --- public constructors ---

    /** Constructor for a view inside the given graph panel
      */
    public GraphView(GraphPanel graphpanel)
    {
        super();
        this.graphpanel = graphpanel;
        initialize();
        viewmain = new GraphViewArea(this);
        viewmain.updateClientWindowInfo();
    }


    // --- private methods ---

    private void initialize()
    {
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
        addComponentListener(this);
    }

    
    // --- public methods ---
    
    public GraphConnection getGraphConnection()
    {
        return graphpanel.getGraphConnection();
    }

    // --- paint method ---

    public void paintComponent(Graphics g)
    {

        viewmain.updateClientWindowInfo();

        super.paintComponent(g);

        long starttime, endtime;
        starttime = System.currentTimeMillis();

        int w = getWidth();
        int h = getHeight();

        // The rectangle stops one pixel short of the width and height, matching the size passed to
        // resizeViewArea.
        viewmain.paint(g, new Rectangle(0,0,w-1,h-1));
        // A full repaint clears the panel, so all buffered edges up to the current frame are drawn
        // again from index 0, and the index of the first undrawn item is kept for later
        // incremental moves.
        aniBufferIndex = drawAni(g, 0, ani_currframe);
        // Selection flags are drawn last so edges do not cover them.
        if (viewmain.sel1!=null)
            viewmain.sel1.drawFlag(g, 1);
        if (viewmain.sel2!=null)
            viewmain.sel2.drawFlag(g, 2);

        endtime = System.currentTimeMillis();
        System.out.println("paint time = "+(endtime-starttime));
    }

    // --- View operation functions ---

    public void returnToKarlsruhe()
    {
        // Each view-changing action saves the current state first, so stepping back returns to the
        // view shown before the change.
        saveHistory();
        viewmain.returnToKarlsruhe();
        repaint();
    }

    public void moveToCity(int wx, int wy)
    {
        saveHistory();
        viewmain.centerOnWorldPoint( wx, wy);
        repaint();
    }

    // --- Filter string function ---

    public void setFilterText(String filterText)
    {
        // The filter is stored on the shared connection and the area's world data is cleared
        // before the repaint.
        graphpanel.getGraphConnection().filter = filterText;
        viewmain.clearWorldData();
        repaint();
    }

    public void refreshAll()
    {
        viewmain.clearWorldData();
        repaint();
    }

    // --- select stuff ---

    public void resetFlags()
    {
        viewmain.resetSelectedVertices();
        repaint();
    }

    // --- animation ---

    public void addAniBufferItem(int framenum, Object[] attr)
    {
        // The stored frame is framenum+1, so an update from frame 4 becomes item frame 5, and
        // nothing is drawn while the current frame is 0.
        aniBuffer.add( new AniBufferItem(framenum+1,attr) );
    }

    public void moveSliderToRight(int framenum)
    {
        ani_currframe = framenum;

        // ## TODO: double-buffering
        Graphics g = getGraphics();
        // Draws straight onto the component's Graphics, without a repaint, only the items from
        // aniBufferIndex up to the new frame; this relies on every earlier item already being on
        // screen.
        aniBufferIndex = drawAni(g,aniBufferIndex,ani_currframe);
        g.dispose();
    }

    public void moveSliderToLeft(int framenum)
    {
        ani_currframe = framenum;

        // Drawn edges cannot be taken back incrementally, so a full repaint redraws up to the new,
        // earlier frame.
        repaint();
    }

    public void prepareAnimation(int numframes)
    {
        System.out.println("Animation "+numframes);        

        // The buffer and draw position are reset; items for the new animation are then added
        // through addAniBufferItem.
        aniBuffer.clear();
        aniBufferIndex = 0;
        if (numframes != ani_numframes)
        {
            ani_numframes = numframes;
            // A new animation starts at its last frame so all of it is shown; with an unchanged
            // frame count the current frame and slider stay where they were.
            ani_currframe = numframes;
    
            sliderDontRepaint = true;
            graphpanel.ani_slider.setMaximum( numframes );
            graphpanel.ani_slider.setValue (numframes );
            sliderDontRepaint = false;
        }

        graphpanel.enableAnitoolbar(true);
    }

    public void aniSliderChanged()
    {
        if (sliderDontRepaint)
            return;

        int newvalue = graphpanel.ani_slider.getValue();

        // Equal values return early, as when aniTimerTick has already set ani_currframe before
        // moving the slider.
        if (newvalue==ani_currframe)
            return;
        if (newvalue<ani_currframe)
            moveSliderToLeft(newvalue);
        else
            moveSliderToRight(newvalue);
    }

    public void aniPlay()
    {
        // The 10 ms timer is created once and reused by later calls.
        if (aniPlayTimer==null)

            aniPlayTimer = new Timer(10, new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    GraphView.this.aniTimerTick();
                }
            });

        // Playing from the last frame first rewinds to frame 0.
        if (ani_currframe==ani_numframes)
        {
            moveSliderToLeft(0);
            graphpanel.ani_slider.setValue(0);
        }

        if (ani_currframe <= ani_numframes)
            aniPlayTimer.start();
    }

    public void aniStop()
    {
        // Stop halts a running timer; pressed while nothing plays, it rewinds to frame 0.
        if (aniPlayTimer!=null && aniPlayTimer.isRunning())
            aniPlayTimer.stop();
        else
        {
            moveSliderToLeft(0);
            graphpanel.ani_slider.setValue(0);
        }
    }

    private int drawAni(Graphics g, int bufferindex, int framenum)
    {
        // ## based on the specified framenum in
        //    "aniBuffer" draw animations in
        //    the best way it fits :-)

        final int dxmin = viewmain.worldX;
        // Visible world bounds, used to skip edges lying wholly outside the view.
        final int dxmax = viewmain.worldX + viewmain.worldW;
        final int dymin = viewmain.worldY;
        final int dymax = viewmain.worldY + viewmain.worldH;

        // When every buffered item is already drawn, nothing happens and the index comes back
        // unchanged.
        if (bufferindex >= aniBuffer.size())
            return bufferindex;

        // Set for the duration of drawing and afterwards reset to viewmain.worldCoordAvailable.
        viewmain.worldCoordUsed = true;

        int w = getWidth();
        int h = getHeight();

        GraphViewArea.DrawEventHandler dw = viewmain.getDrawEventHandler(g, new Rectangle(0,0,w-1,h-1));

        AniBufferItem item;
        item = (AniBufferItem) aniBuffer.get(bufferindex);
        // Draws items until one belongs to a later frame or the buffer ends, and returns the index
        // of the first item not drawn.
        while ( item.framenumber <= framenum )
        {
            int x1, y1, x2, y2;
            // The first four attributes of each item are read as the endpoints x1, y1, x2, y2 and
            // must be Numbers.
            x1 = ((Number)item.attrs[0]).intValue();
            y1 = ((Number)item.attrs[1]).intValue();
            x2 = ((Number)item.attrs[2]).intValue();
            y2 = ((Number)item.attrs[3]).intValue();

            // ## don't draw what's offroad:
            int enc1 = 0, enc2 = 0;
            // Each endpoint gets one bit per side of the view it lies beyond.
            if (x1<dxmin) enc1 |= CS_WEST;
            if (x1>dxmax) enc1 |= CS_EAST;
            if (y1<dymin) enc1 |= CS_SOUTH;
            if (y1>dymax) enc1 |= CS_NORTH;
            if (x2<dxmin) enc2 |= CS_WEST;
            if (x2>dxmax) enc2 |= CS_EAST;
            if (y2<dymin) enc2 |= CS_SOUTH;
            if (y2>dymax) enc2 |= CS_NORTH;

            // A shared bit means both ends lie past the same side, so the edge cannot cross the
            // view and is skipped: x1 and x2 both below dxmin both set CS_WEST. Edges whose ends
            // lie past different sides are still drawn.
            if ( (enc1 & enc2) == 0 )
            {
                dw.eventEdge(item.attrs);
            }

            
            bufferindex ++;
            if (bufferindex >= aniBuffer.size())
                break;
            item = (AniBufferItem) aniBuffer.get(bufferindex);

        }

        viewmain.worldCoordUsed = viewmain.worldCoordAvailable;

        return bufferindex;
    }

    public void aniTimerTick()
    {        
        // Each tick advances one frame, held at the last frame.
        ani_currframe ++;
        if (ani_currframe > ani_numframes)
        {
            ani_currframe = ani_numframes;
        }
        graphpanel.ani_slider.setValue(ani_currframe);

        // - iterative frame building:
        moveSliderToRight(ani_currframe);

        // Playback stops at the last frame; aniPlay then rewinds to frame 0 when started again.
        if (ani_currframe==ani_numframes)
            aniPlayTimer.stop();
    }

    // --- Mouse event wrapper functions ---

    // display information about the clicked vertex
    void mouseSingleClickAction(int xs, int ys)
    {
        Graphics g = getGraphics();
        // Repaints only when clickPoint returns true; the Graphics is disposed in both branches.
        if ( viewmain.clickPoint(xs,ys,g) )
        {
            g.dispose();
            repaint();
        }
        else
            g.dispose();
    }

    // center to the new position
    void mouseMiddleClickAction(int xs, int ys)
    {
        saveHistory();
        viewmain.centerOnScreenPoint(xs,ys);
        repaint();
    }

    // zoom in
    void zoomInAction()
    {
        saveHistory();
        viewmain.zoomWorldFactor(graphpanel.zoomInFactor);
        repaint();
    }

    // zoom out
    void zoomOutAction()
    {
        saveHistory();
        viewmain.zoomWorldFactor(graphpanel.zoomOutFactor);
        repaint();
    }

    // this is the method being called, when
    // a rectangle selection has been completed
    void mouseDraggedAction()
    {
        // Drags under 10 pixels in both directions change nothing: from (100,100) to (105,108) is
        // ignored, while to (150,105) sets the new view.
        if ( Math.abs(dragX1-dragX2)<10 && Math.abs(dragY1-dragY2)<10 )
            return;

        saveHistory();        
        viewmain.setWorldRectbyScreenCoordinates(dragX1,dragY1,dragX2,dragY2);        
        repaint();
    }

    // helper function to draw an XOR rectangle
    private void mouseDrawXORRect()
    {
        // In XOR mode drawing the same rectangle twice restores the pixels, which is how the old
        // rectangle is erased.
        Graphics g = getGraphics();
        g.setXORMode(Color.WHITE);

        int x1 = dragX1, y1 = dragY1, x2 = dragX2, y2 = dragY2;

        // Corners are swapped into top-left and bottom-right order because drawRect needs
        // non-negative width and height.
        if (x1>x2)
        {
            int temp = x1;
            x1 = x2; x2 = temp;
        }
        if (y1>y2)
        {
            int temp = y1;
            y1 = y2; y2 = temp;
        }

        g.drawRect(x1,y1,x2-x1,y2-y1);

        g.dispose();
    }    

    // --- Mouse interaction functions ---

    public void mousePressed(MouseEvent e)
    {
        // ## start drag action:
        //    draw a XOR rect
        if (e.getButton() != MouseEvent.BUTTON1)
            return;

        dragX1 = e.getX();
        dragY1 = e.getY();
        dragX2 = e.getX();
        dragY2 = e.getY();
        // Draws a zero-size rectangle that the first drag event erases.
        mouseDrawXORRect();
    }

    public void mouseReleased(MouseEvent e)
    {
        // ## end drag action:
        //    call a method
        if (e.getButton() != MouseEvent.BUTTON1)
            return;

        // Erases the last rectangle before the view changes.
        mouseDrawXORRect();
        mouseDraggedAction();
    }

    public void mouseDragged(MouseEvent e)
    {
        // Keeps the position readout current during drags, since Swing reports drags instead of
        // moves while a button is held.
        mouseMoved(e);

        // ## during drag action:
        //    erase XOR rect and draw a new one
        if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != MouseEvent.BUTTON1_DOWN_MASK)
            return;

        // The old rectangle is erased with the old corner before the corner moves and the new one
        // is drawn.
        mouseDrawXORRect();

        dragX2 = e.getX();
        dragY2 = e.getY();

        mouseDrawXORRect();
    }

    public void mouseMoved(MouseEvent e)
    {
        // update 'cursor position' status string
        int wx, wy;
        wx = viewmain.screen2worldX(e.getX());
        wy = viewmain.screen2worldY(e.getY());
        graphpanel.setMouseWorldPosition(wx,wy);
    }

    public void mouseClicked(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON1)
            mouseSingleClickAction(e.getX(), e.getY() );

        // A click while the left button is still held skips the middle and right actions.
        if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK)
            return;

        if (e.getButton() == MouseEvent.BUTTON2)
            mouseMiddleClickAction(e.getX(), e.getY() );            

        if (e.getButton() == MouseEvent.BUTTON3)
        {
            zoomOutAction();
        }
            
    }    

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}    

    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // Wheel events are ignored while the left or middle button is held.
        if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK)
            return;
        if ((e.getModifiersEx() & MouseEvent.BUTTON2_DOWN_MASK) == MouseEvent.BUTTON2_DOWN_MASK)
            return;

        // Negative rotation, the wheel turned away from the user, zooms in; any other value zooms
        // out.
        if (e.getWheelRotation() < 0)
            zoomInAction();
        else
            zoomOutAction();
    }

    // --- ComponentListener interface ---

    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}

    public void componentResized(ComponentEvent e)
    {
        // Passes the size less one pixel, the same bounds paintComponent draws into.
        viewmain.resizeViewArea(getWidth()-1, getHeight()-1);
    }

    // --- private history buffer functions ---

    void saveHistory()
    {
        // Saving after stepping back drops the forward entries, so the new view starts a fresh
        // branch.
        while(historyback>0)
        {
            historyqueue.remove( historyqueue.size()-1 );
            historyback--;
        }

        historyqueue.add( new HistoryEntry(this) );

        // Entries beyond 128 are dropped from the oldest end.
        while(historyqueue.size()>128)
            historyqueue.remove( 0 );

        graphpanel.updateHistoryButtons();
    }

    void restoreHistory(HistoryEntry e)
    {
        viewmain.restoreStatus(e.viewmain);
        repaint();
    }

    // --- public history query and navigation functions

    boolean canGoHistoryBack()
    {
        // At historyback 0 the live view is not in the queue, so any saved entry can be restored;
        // otherwise an entry older than the one shown must exist.
        if (historyback==0)
            return historyqueue.size() > 0;
        else
            return historyqueue.size() > historyback+1;
    }

    boolean canGoHistoryForward()
    {
        return historyback > 0;
    }

    boolean stepHistoryBack()
    {
        if (!canGoHistoryBack())
            return false;

        // The live view is stored first so stepping forward can return to it. Queue [A,B] while
        // showing C becomes [A,B,C], historyback becomes 1, and index 3-1-1 = 1 restores B.
        if (historyback==0)
            saveHistory();
        historyback++;

        restoreHistory( (HistoryEntry)
            historyqueue.get(historyqueue.size() - 1 - historyback) );

        graphpanel.updateHistoryButtons();
        return true;
    }

    boolean stepHistoryForward()
    {
        if (!canGoHistoryForward())
            return false;

        historyback--;

        restoreHistory( (HistoryEntry)
            historyqueue.get( historyqueue.size() - historyback - 1) );

        // Back at the newest entry, that entry is removed again since the live view is not kept in
        // the queue; in the example, forward from B restores C at index 2 and the queue returns to
        // [A,B].
        if (historyback==0)
            historyqueue.remove( historyqueue.size()-1 );

        graphpanel.updateHistoryButtons();
        return true;
    }


    // --- History entry class ---

    class HistoryEntry
    {
        /**
         * Snapshot of the view area state taken when the entry is created.
         */
        private GraphViewArea.ViewStatus viewmain;

        HistoryEntry(GraphView window)
        {
            viewmain = window.viewmain.getViewStatus();
        }
    }

    /**
     * Pairs the frame number, already shifted by one on insertion, with the update's attribute
     * values.
     */
    private class AniBufferItem
    {
        public int framenumber;
        public Object[] attrs;

        AniBufferItem(int framenumber, Object[] attrs)
        {
            this.framenumber = framenumber;
            this.attrs = attrs;
        }
    }
}
