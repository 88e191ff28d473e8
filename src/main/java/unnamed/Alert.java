package unnamed;

import org.w3c.dom.Node;

/**
 *  This class Alert is the base class of EmailAlert and PopupAlert classes. 
 *
 */
abstract class Alert implements PersistentObject {
    /**
     * The name is the lookup key: toString() returns it, AlertList.getAlert matches on it, and the
     * dialog rejects duplicates.
     */
    String  _name;
    String  _desc;

    /**
     * Returns string representation of the alert.
     */
    public String
    toString()
    {
	return _name;
    }

    /**
     * Abstract method. Subclass should implement this method.
     */    
    public abstract void
    fireAlert( String hostName);

    /**
     * Abstract method. Subclass should implement this method.
     */    
    public abstract Object
    deserialize( Node node, String version ) throws Exception;

    /**
     * Abstract method. Subclass should implement this method.
     */    
    abstract public String
    serialize();
}
