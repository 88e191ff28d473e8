/*
 * Callback receiving each XML tag name with its attributes; it may throw SAXException.
 */
package unnamed;

import java.util.EventListener;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

interface XMLTagListener extends EventListener
{
    public void processTag(String tag, Attributes attrs) throws SAXException;
}
