/**
 * Event listener interface for the graph parser
 * 
 */

interface GraphParserCallback
{
    /**
     * Called once at the start of every parse, before the version header is checked.
     */
    public void eventStartParse();

    public void eventVertexAttributes(AttributePropertiesList list);
    public void eventEdgeAttributes(AttributePropertiesList list);

    /**
     * Gets the record count; eventVertex then follows that many times, each with one value per
     * vertex attribute.
     */
    public void eventStartVertexBody(int num);
    public void eventVertex(Object[] attr);

    public void eventStartEdgeBody(int num);
    public void eventEdge(Object[] attr);

    public void eventStartAnimation(int numframes);
    /**
     * Frame numbers run from 0; every update event in the frame carries the same number.
     */
    public void eventStartAnimationFrame(int framenum, int numupdates);
    public void eventAnimationAddVertex(int framenum, Object[] attr);
    /**
     * oldval and newval are two full records, read in that order.
     */
    public void eventAnimationSetVertex(int framenum, Object[] oldval, Object[] newval);
    public void eventAnimationDelVertex(int framenum, Object[] oldval);
    public void eventAnimationAddEdge(int framenum, Object[] attr);
    public void eventAnimationSetEdge(int framenum, Object[] oldval, Object[] newval);
    public void eventAnimationDelEdge(int framenum, Object[] oldval);

    /**
     * Receives the text of error-message sections, which do not stop parsing.
     */
    public void eventError(String errmsg);
}
