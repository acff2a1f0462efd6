/**
 * The attribute list of a vertex or edge section of the graph binary format.
 * 
 */

public class AttributePropertiesList
{
    /**
     * attrnum is the number of attributes, defbytes the size in bytes of the default bitmap that
     * opens each record.
     */
    public int attrnum;
    public int defbytes;
    public AttributeProperties[] attrlist;

    public AttributePropertiesList(int count)
    {
        attrnum = count;
        attrlist = new AttributeProperties[count];
    }
}
