/**
 * An Exception to be thrown by the graph parser
 * 
 */

class GraphParserException extends RuntimeException
{
    /**
     * It is unchecked, so parse and its callers need not declare it.
     */
    public GraphParserException(String msg)
    {
        super(msg);
    }
}
