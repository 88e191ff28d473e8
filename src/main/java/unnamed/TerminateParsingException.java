package unnamed;

import org.xml.sax.SAXException;

/**
 * Raise a user defined exception to exit from the parsing early
 */

public class TerminateParsingException extends SAXException
{ 
  /**
   * Creates a new <code>TerminateParsingException</code> instance.
   *
   *
   * @param message a <code>String</code> value
   */
  public TerminateParsingException(String message)
  {
    // Being a SAXException, it can pass through SAX handler callbacks without being wrapped.
    super(message);
  } 

}
