package MeldeTra;

/**
 * The graph server as a CORBA object.
 */
public interface GraphServer extends GraphServerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface GraphServer
