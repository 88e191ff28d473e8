/*
 * Holds every configured alert in one static Vector shared across the program, with one private
 * singleton instance used for persistence. Static methods look up, add and remove alerts.
 * serialize wraps each alert's own XML in an element named after this class, and deserialize
 * replaces the whole list with objects built from the element children of a node.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  This class implements alert list.
 *
 */
class AlertList implements PersistentObject {
    /**
     * Static and handed out directly by getAlertList, so callers such as the configuration dialog
     * change it in place.
     */
    static  Vector  _alerts = new Vector();
    private static  AlertList  _theAlertList = new AlertList();

    private
    AlertList()
    {
    }

    public static AlertList
    theObject() 
    {
	return _theAlertList;
    }

    public static Vector
    getAlertList()
    {
	return _alerts;
    }

    public static Alert
    getAlert(String name)
    {
	Enumeration alerts = _alerts.elements();

	while ( alerts.hasMoreElements() ) {
	    Alert alert = (Alert) alerts.nextElement();

	    // Matches on toString, which returns the alert's name, and returns the first exact match
	    // or null if none matches.
	    if ( name.equals(alert.toString()) )
		return alert;
	}

        return null;	
    }

    public static void
    addAlert( Alert  alert )
    {
	_alerts.addElement( alert );
    }

    public static void 
    removeAlert( Alert  alert )
    {
	_alerts.removeElement( alert );
    }

    public String
    serialize()
    {
	// Element name is the class's fully qualified name; alert XML is simply concatenated inside
	// it.
	String xml = "<" + this.getClass().getName() + ">";
	Enumeration alerts = _alerts.elements();

	while ( alerts.hasMoreElements() ) {
	    Alert alert = (Alert) alerts.nextElement();
	    xml += alert.serialize();
	}

	xml += ( "</" +this.getClass().getName() + ">");		
	return xml;
    }

    public Object
    deserialize( Node node, String version ) throws Exception
    {
	// remove all alerts.
	_alerts.removeAllElements();

	// Parse list of alerts.
	NodeList alertNodes = node.getChildNodes();

	 // Non-element children such as whitespace text are skipped. The method returns null because
	 // the result lives in the static list.
	 for ( int i = 0; i < alertNodes.getLength(); i++ ) {
	    Node alertNode = alertNodes.item( i );
	    
	    if ( alertNode.getNodeType() == Node.ELEMENT_NODE )
		_alerts.addElement( ConfigManager.createObjectFromNode(alertNode, version) );
	 }

	 return null;
    }
}
