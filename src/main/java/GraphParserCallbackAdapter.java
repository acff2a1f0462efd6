/**
 * Callback Adapter for the GraphParserCallback interface
 * 
 */

class GraphParserCallbackAdapter implements GraphParserCallback
{
    /**
     * Every callback method has an empty body, so a subclass overrides only the events it needs
     * and the rest are ignored.
     */
    public void eventStartParse() {}
    
    public void eventVertexAttributes(AttributePropertiesList list) {}
    public void eventEdgeAttributes(AttributePropertiesList list) {}
    
    public void eventStartVertexBody(int num) {}
    public void eventVertex(Object[] attr) {}
    
    public void eventStartEdgeBody(int num) {}
    public void eventEdge(Object[] attr) {}

    /**
     * Animation events are dropped here unless overridden.
     */
    public void eventStartAnimation(int numframes) {}
    public void eventStartAnimationFrame(int framenum, int numupdates) {}
    public void eventAnimationAddVertex(int framenum, Object[] attr) {}
    public void eventAnimationSetVertex(int framenum, Object[] oldval, Object[] newval) {}
    public void eventAnimationDelVertex(int framenum, Object[] oldval) {}
    public void eventAnimationAddEdge(int framenum, Object[] attr) {}
    public void eventAnimationSetEdge(int framenum, Object[] oldval, Object[] newval) {}
    public void eventAnimationDelEdge(int framenum, Object[] oldval) {}

    /**
     * Left empty, error-message sections from the stream pass silently unless a subclass overrides
     * this.
     */
    public void eventError(String errmsg) {}
}
