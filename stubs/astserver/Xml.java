/*
 * Part of the stand-in for the cluster's AST monitoring server (/ast/ASTIsapi.dll), see AstServer.java:
 * the small XML writer its replies are built with. Attribute values are escaped.
 */
package astserver;

import java.util.ArrayDeque;

final class Xml
{
    private final StringBuilder _b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final ArrayDeque<String> _open = new ArrayDeque<String>();
    private boolean _inTag;

    /** Starts an element (its attributes follow). */
    Xml start(String name)
    {
        closeTag();
        _b.append('<').append(name);
        _open.push(name);
        _inTag = true;
        return this;
    }

    /** Adds an attribute to the element just started; a null value adds nothing. */
    Xml attr(String name, Object value)
    {
        if (value != null)
            _b.append(' ').append(name).append("=\"").append(escape(String.valueOf(value))).append('"');
        return this;
    }

    /** Appends text that already is XML (a stored configuration). */
    Xml raw(String xml)
    {
        closeTag();
        _b.append(xml);
        return this;
    }

    Xml end()
    {
        String name = _open.pop();
        if (_inTag)
            _b.append("/>");
        else
            _b.append("</").append(name).append('>');
        _inTag = false;
        return this;
    }

    public String toString()
    {
        while (!_open.isEmpty())
            end();
        return _b.toString();
    }

    private void closeTag()
    {
        if (_inTag)
            _b.append('>');
        _inTag = false;
    }

    static String escape(String s)
    {
        StringBuilder b = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                case '\n': b.append("&#10;"); break;
                case '\r': b.append("&#13;"); break;
                case '\t': b.append("&#9;"); break;
                default:
                    if (c >= 0x20)
                        b.append(c);
            }
        }
        return b.toString();
    }
}
