/*
 * Reads a little-endian binary graph stream from a byte array and reports what it finds to a
 * GraphParserCallback as a series of events. parse checks a four-byte version header, then reads
 * one-byte section labels and hands each section to its own method until an end label or the end
 * of the data. The vertex and edge attribute-list sections keep their AttributePropertiesList in
 * fields, and the later vertex, edge and animation record readers use them to know how many values
 * a record holds and how to decode each one. Bad counts, lengths, type ids and labels raise
 * GraphParserException; truncated data surfaces as the ByteBuffer's BufferUnderflowException.
 */
import java.awt.Graphics;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Graph Binary Format Parser using event callbacks
 * 
 */

public class GraphParser
{
    private GraphParserCallback callback;
    private Graphics graphics;

    /**
     * Set by the vertex attribute-list section; vertex body records and vertex animation updates
     * are decoded through it, so that section must come earlier in the stream.
     */
    protected AttributePropertiesList vertexattr;
    /**
     * Set by the edge attribute-list section; edge body records and edge animation updates need it
     * to have been read first.
     */
    protected AttributePropertiesList edgeattr;

    public GraphParser(GraphParserCallback callback, Graphics graphics)
    {
        this.callback = callback;
        this.graphics = graphics;
    }

    public GraphParser(GraphParserCallback callback)
    {
        this(callback, null);
    }

    /** Parse the given byte array (of a GBF file)
      * 
      * @return True if the parser ended in an orderly way, False if not
      */
    public boolean parse(byte[] dat)
    {
        // Fired before the header is read, so a callback sees the start event even when the
        // version check then throws.
        callback.eventStartParse();

        // Create a ByteBuffer around the input data
        ByteBuffer source = ByteBuffer.wrap(dat);
        
        // The whole format is in little endian
        source.order(ByteOrder.LITTLE_ENDIAN);

        // Read the header
        int version = source.remaining()>=4 ? source.getInt() : 0;
        // Input shorter than four bytes yields version 0, which fails this check like any other
        // wrong version.
        if (version != 0x00010000)
            throw new GraphParserException("Invalid binary format version encountered");

        // Sections may come in any order and may repeat, as long as each body or animation section
        // follows the attribute list it decodes with.
        while(source.remaining()>0)
        {
            // get returns a signed byte, so label 0xff arrives as -1, which the error-message case
            // below matches.
            int label = source.get();
            switch(label)
            {
            case 0x00:  // EOF
                // An explicit end label stops parsing even if bytes remain after it.
                return true;

            case 0x10:  // Graph properties
                parseGraphProperties(source);
                break;

            case 0x01:  // Vertex attribute list
                parseVertexAttrlist(source);
                break;

            case 0x02:  // Edge attribute list
                parseEdgeAttrlist(source);
                break;

            case 0x03:  // Vertex body data
                parseVertexBodyData(source);
                break;

            case 0x04:  // Edge body data
                parseEdgeBodyData(source);
                break;

            case 0x05:  // Animation data
                parseAnimation(source);
                break;

            case -1:  // Error message (0xff)
                {
                    // The length is one signed byte, so values 128 to 255 read as negative and are
                    // rejected; a message holds at most 127 bytes.
                    int len = source.get();
                    if (len < 0)
                        throw new GraphParserException("Invalid error message length encountered");
                    byte[] temp = new byte[len];
                    source.get(temp);
                    // Error sections are reported and parsing goes on with the next label; the
                    // bytes are decoded with the platform default charset.
                    callback.eventError(new String(temp));
                }
                break;

            default:
                throw new GraphParserException("Invalid section within binary format");
            }
        }

        if (source.remaining()>0)
        {
            System.out.println("Incomplete deserialization");
            callback.eventError("Incomplete deserialization");
            return false;
        }

        // Reached when the data ends exactly at a section boundary without an end label, which
        // also counts as an orderly finish.
        return true;
    }

    protected void parseVertexAttrlist(ByteBuffer source)
    {
        // Replaces any earlier vertex list, so later vertex records are decoded with the most
        // recent one.
        vertexattr = parseAttrlist(source);
        callback.eventVertexAttributes(vertexattr);
    }

    protected void parseEdgeAttrlist(ByteBuffer source)
    {
        edgeattr = parseAttrlist(source);
        callback.eventEdgeAttributes(edgeattr);
    }

    /**
     * Layout: a two-byte attribute count, a one-byte size of the per-record default bitmap, then
     * for each attribute a type byte, a one-byte name length, the name bytes and its default
     * value.
     */
    protected AttributePropertiesList parseAttrlist(ByteBuffer source)
    {
        short attrnum = source.getShort();
        byte defbytes = source.get();

        // The bitmap must hold at least one bit per attribute: defbytes 2 gives 16 bits, so
        // attrnum 16 passes and 17 is rejected.
        if (attrnum < 0 || defbytes < 0 || attrnum > defbytes * 8)
            throw new GraphParserException("Invalid attribute list size encountered");

        AttributePropertiesList attrlist = new AttributePropertiesList(attrnum);
        attrlist.defbytes = defbytes;
        for(int i=0; i<attrnum; i++)
        {
            byte type = source.get();
            int len = source.get();
            if (len < 0)
                throw new GraphParserException("Invalid attribute name length encountered");
            byte[] temp = new byte[len];
            source.get(temp);
            attrlist.attrlist[i] = new AttributeProperties(new String(temp), type);
            // isValidType decides which type bytes are accepted; readValue below then decodes the
            // default according to that type, except for type 1, whose default is a single byte
            // where nonzero means true.
            if (!attrlist.attrlist[i].isValidType())
                throw new GraphParserException("Invalid attribute type id encountered");
            // type 1 is boolean
            if (type==1)
                attrlist.attrlist[i].defaultValue = new Boolean(source.get() != 0);
            else
                attrlist.attrlist[i].defaultValue = attrlist.attrlist[i].readValue(source);
        }
        return attrlist;
    }

    protected void parseGraphProperties(ByteBuffer source)
    {
        // Graph properties take one byte, which is read and dropped without any event.
        source.get();
    }

    /**
     * Bit numbit comes from byte numbit/8, least significant bit first: numbit 10 tests byte 1
     * with mask 1<<2 = 0x04. The array must hold at least numbit/8+1 bytes.
     */
    static boolean getBit(int numbit, byte[] source)
    {
        final int arraypos = numbit/8;
        final int bitpos = numbit%8;
        return (source[arraypos]&(1<<bitpos)) != 0;
    }

    protected void parseVertexBodyData(ByteBuffer source)
    {
        // Section layout: a four-byte record count, then per record a bitmap of defbytes bytes
        // followed by encoded values for the attributes whose bit is clear.
        int count = source.getInt();
        if (count < 0)
            throw new GraphParserException("Invalid vertex count encountered");
        callback.eventStartVertexBody(count);

        for(int i=0; i<count; i++)
        {
            // Needs vertexattr from an earlier vertex attribute-list section.
            byte[] defbitmap = new byte[vertexattr.defbytes];
            source.get(defbitmap);

            Object[] attr = new Object[vertexattr.attrnum];
            for(int j=0; j<vertexattr.attrnum; j++)
            {
                if (vertexattr.attrlist[j].type == 1)
                    attr[j] = new Boolean( getBit(j, defbitmap) );
                // A set bit makes the attribute take the list's default and reads nothing; a clear
                // bit means its value follows in the stream, in attribute order. With three
                // attributes and bits 0b101, attributes 0 and 2 get defaults and only attribute 1
                // is read.
                if (getBit(j, defbitmap))
                    attr[j] = vertexattr.attrlist[j].defaultValue;
                else
                    attr[j] = vertexattr.attrlist[j].readValue(source);
            }

            // The array has one entry per vertex attribute, in attribute-list order.
            callback.eventVertex(attr);
        }
    }

    /**
     * Same record layout as vertex bodies, decoded with the edge attribute list.
     */
    protected void parseEdgeBodyData(ByteBuffer source)
    {
        int count = source.getInt();
        if (count < 0)
            throw new GraphParserException("Invalid edge count encountered");
        callback.eventStartEdgeBody(count);

        for(int i=0; i<count; i++)
        {
            byte[] defbitmap = new byte[edgeattr.defbytes];
            source.get(defbitmap);

            Object[] attr = new Object[edgeattr.attrnum];
            for(int j=0; j<edgeattr.attrnum; j++)
            {
                if (edgeattr.attrlist[j].type == 1)
                    attr[j] = new Boolean( getBit(j, defbitmap) );
                if (getBit(j, defbitmap))
                    attr[j] = edgeattr.attrlist[j].defaultValue;
                else
                    attr[j] = edgeattr.attrlist[j].readValue(source);
            }

            callback.eventEdge(attr);
        }
    }

    protected void parseAnimation(ByteBuffer source)
    {
        // The first four bytes of the animation section are read and discarded before the frame
        // count.
        source.getInt();
        // Read the header
        final int numframes = source.getInt();
        if (numframes < 0)
            throw new GraphParserException("Invalid animation frame count encountered");

        // Frames are then numbered from 0 to numframes-1 in the events that follow.
        callback.eventStartAnimation(numframes);

        // Frames are read back to back, each starting with its own update count.
        for(int i=0; i<numframes; i++)
            parseAnimationFrame(i,source);
    }

    protected void parseAnimationFrame(int framenum, ByteBuffer source)
    {
        final int numupdates = source.getInt();
        if (numupdates < 0)
            throw new GraphParserException("Invalid animation update count encountered");

        callback.eventStartAnimationFrame(framenum,numupdates);

        for(int i=0; i<numupdates; i++)
        {
            int updateId = source.get();
            Object[] attr0, attr1;
            switch(updateId)
            {
            // Ids 1 to 6 carry one record each, or two (old, then new) for the edit operations;
            // any other id is rejected.
            case 0:
            default:
                throw new GraphParserException("Invalid animation operation id encountered");
            case 1: // Add vertex
                attr0 = parseAnimationVertexData(source);
                callback.eventAnimationAddVertex(framenum,attr0);
                break;
            case 2: // Edit vertex
                // Edit updates carry two full records, old first and new second.
                attr0 = parseAnimationVertexData(source);
                attr1 = parseAnimationVertexData(source);
                callback.eventAnimationSetVertex(framenum,attr0,attr1);
                break;
            case 3: // Delete vertex
                attr0 = parseAnimationVertexData(source);
                callback.eventAnimationDelVertex(framenum,attr0);
                break;
            case 4: // Add edge
                attr0 = parseAnimationEdgeData(source);
                callback.eventAnimationAddEdge(framenum,attr0);
                break;
            case 5: // Edit edge
                attr0 = parseAnimationEdgeData(source);
                attr1 = parseAnimationEdgeData(source);
                callback.eventAnimationSetEdge(framenum,attr0,attr1);
                break;
            case 6: // Delete edge
                attr0 = parseAnimationEdgeData(source);
                callback.eventAnimationDelEdge(framenum,attr0);
                break;
            }
        }
    }

    /**
     * Decodes one vertex record exactly as in vertex body sections, for use inside animation
     * updates.
     */
    protected Object[] parseAnimationVertexData(ByteBuffer source)
    {
        byte[] defbitmap = new byte[vertexattr.defbytes];
        source.get(defbitmap);

        Object[] attr = new Object[vertexattr.attrnum];
        for(int j=0; j<vertexattr.attrnum; j++)
        {
            if (vertexattr.attrlist[j].type == 1)
                attr[j] = new Boolean( getBit(j, defbitmap) );
            if (getBit(j, defbitmap))
                attr[j] = vertexattr.attrlist[j].defaultValue;
            else
                attr[j] = vertexattr.attrlist[j].readValue(source);
        }

        return attr;
    }

    /**
     * Decodes one edge record exactly as in edge body sections, for use inside animation updates.
     */
    protected Object[] parseAnimationEdgeData(ByteBuffer source)
    {
        byte[] defbitmap = new byte[edgeattr.defbytes];
        source.get(defbitmap);

        Object[] attr = new Object[edgeattr.attrnum];
        for(int j=0; j<edgeattr.attrnum; j++)
        {
            if (edgeattr.attrlist[j].type == 1)
                attr[j] = new Boolean( getBit(j, defbitmap) );
            if (getBit(j, defbitmap))
                attr[j] = edgeattr.attrlist[j].defaultValue;
            else
                attr[j] = edgeattr.attrlist[j].readValue(source);
        }

        return attr;
    }
}
