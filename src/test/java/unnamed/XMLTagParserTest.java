/*
 * Each test runs XMLTagParser against a local HttpServer whose /ast/ handler records the
 * Authorization header and returns one fixed perfmon reply. The listener adds each reported tag to
 * _tags, with its first attribute as name=value, and can end the parse by throwing at a chosen
 * tag. Before each test, serve points UrlFactory._codeBase at this server so that the URLs
 * UrlFactory builds reach it; stop shuts the server down after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.Attributes;

import com.sun.net.httpserver.HttpServer;

/**
 * The reply reader on replies served over HTTP on this machine, and the log-on's credentials on the requests.
 */
public class XMLTagParserTest
{
    HttpServer _server;
    String _authorization;
    /**
     * A new Vector comes with every test, since JUnit makes a fresh instance for each test method.
     */
    Vector _tags = new Vector();

    @Before
    public void serve() throws Exception
    {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/ast/", exchange -> {
            _authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = ("<?xml version=\"1.0\"?><PerfmonQueryCounterReply ReturnCode=\"0\">"
                + "<Counter Name=\"\\\\CM1\\Cisco CallManager\\CallManagerHeartBeat\" Value=\"7\"/>"
                + "<Counter Name=\"b &amp; c\" Value=\"8\"></Counter></PerfmonQueryCounterReply>").getBytes("UTF-8");
            // A query containing Missing gets status 404 with the same body, so the failure test
            // can show that an error reply yields no tags.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery().contains("Missing") ? 404 : 200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        _server.start();
        UrlFactory._codeBase = new URL("http", "127.0.0.1", _server.getAddress().getPort(), "/ast/");
    }

    @After
    public void stop()
    {
        _server.stop(0);
    }

    XMLTagParser parser(final String stopAt)
    {
        XMLTagParser parser = new XMLTagParser();
        parser.setTagListener(new XMLTagListener() {
            public void processTag(String tag, Attributes attrs) throws TerminateParsingException {
                _tags.addElement(tag + (attrs.getLength() > 0 ? " " + attrs.getQName(0) + "=" + attrs.getValue(0) : ""));
                // A null stopAt never matches, because equals(null) is false, so the whole
                // document is read.
                if (tag.equals(stopAt))
                    throw new TerminateParsingException("done");
            }
        });
        return parser;
    }

    @Test
    public void startTagsInOrderWithTheirAttributesAndTheLogOnsCredentials() throws Exception
    {
        UrlFactory.setBase64Authentication("administrator", "secret");
        parser(null).readDocument(UrlFactory.queryCounterURL("1"));
        // The parser turns &amp; into &, and the expected list has three entries, so neither end
        // tag is reported.
        assertEquals("[PerfmonQueryCounterReply ReturnCode=0, Counter Name=\\\\CM1\\Cisco CallManager\\CallManagerHeartBeat,"
            + " Counter Name=b & c]", _tags.toString());
        assertEquals("Basic YWRtaW5pc3RyYXRvcjpzZWNyZXQ=", _authorization);
    }

    @Test
    public void aListenerEndsTheParseEarly()
    {
        parser("Counter").readDocument(UrlFactory.queryCounterURL("1"));
        // The root tag and the first Counter are recorded before the throw ends the parse, so the
        // second Counter never arrives.
        assertEquals(2, _tags.size());
    }

    @Test
    public void aFailedRequestOrPostDeliversNothing() throws Exception
    {
        XMLTagParser parser = parser(null);
        // Resolved against the code base, this gives /ast/ASTIsapi.dll?Missing, which the handler
        // answers with 404.
        parser.readDocument(new URL(UrlFactory._codeBase, "ASTIsapi.dll?Missing"));
        // The cast selects the InputStream overload; neither call may throw, since any exception
        // would fail the test.
        parser.readDocument((java.io.InputStream)null);
        assertEquals(0, _tags.size());
    }
}
