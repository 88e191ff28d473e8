package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Streaming reader of the server's XML replies: hands the name and the
 * attributes of every start tag, in document order, to its XMLTagListener.
 * The listener may end the parse early with a TerminateParsingException.</dd>
 * </dl>
 **/
public class XMLTagParser extends DefaultHandler
{
    /**
     * Read on every start tag; while it is null, tags are still parsed but dropped.
     */
    XMLTagListener _listener;

    public void setTagListener(XMLTagListener listener)
    {
        _listener = listener;
    }

    /**
     * Reads the reply of a GET request, sending the log-on's credentials.
     */
    public void readDocument(URL url)
    {
        try {
            URLConnection urlconn = url.openConnection();
            // The header has to be set before getInputStream, which sends the request.
            UrlFactory.setAuthenticationHeader(urlconn);
            readDocument(urlconn.getInputStream());
        }
        catch (Exception e) {
            // Failures are only printed, so the caller gets no signal and the listener simply sees
            // no tags.
            e.printStackTrace();
        }
    }

    /**
     * Reads a reply already opened, e.g. the result of a POST; null when the request failed.
     */
    public void readDocument(InputStream is)
    {
        // A failed request arrives as null and must not reach the parser.
        if (is == null)
            return;
        try {
            SAXParser parser = new SAXParser();
            parser.setContentHandler(this);
            // A TerminateParsingException from the listener ends the parse quietly, as a normal
            // early stop.
            parser.parse(new InputSource(is));
        }
        catch (TerminateParsingException e) {
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The stream is closed on every path, early stops included; a failing close is
            // ignored.
            try { is.close(); } catch (Exception e) {}
        }
    }

    /**
     * qName is passed on as written, prefix and all.
     */
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
    {
        if (_listener != null)
            _listener.processTag(qName, attrs);
    }

    /**
     * Escapes a text for an XML attribute value.
     */
    public static String XMLencode(String str)
    {
        // null encodes to an empty string instead of failing.
        if (str == null)
            return "";
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
            // Both quote kinds are escaped, so the result fits either attribute quoting; e.g. a<b
            // & "c" becomes a&lt;b &amp; &quot;c&quot;.
            case '\'': buf.append("&apos;"); break;
            default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
