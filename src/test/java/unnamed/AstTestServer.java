package unnamed;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import astserver.AstServer;

/**
 * Starts the monitoring-server stand-in on a free port of this machine, with the shipped
 * cluster data (or a given data file) and a fresh state folder, and points the client at it.
 */
class AstTestServer
{
    /** The state folder of the last stand-in started: configs/, outbox/. */
    static File _state;

    static AstServer start() throws Exception
    {
        return start(new File("stubs/cluster.xml"));
    }

    static AstServer start(File dataFile) throws Exception
    {
        // A new temporary state folder per start keeps configs and mails of earlier runs out.
        _state = Files.createTempDirectory("ast-state").toFile();
        // Port 0 binds any free port; getPort returns the one bound.
        AstServer server = new AstServer(0, dataFile, _state);
        server.start();
        // Client URLs are built from _codeBase, so it must follow the port actually bound.
        UrlFactory._codeBase = new URL("http", "127.0.0.1", server.getPort(), "/ast/");
        // Sets the credentials the client sends with its requests.
        UrlFactory.setBase64Authentication("administrator", "secret");
        return server;
    }

    /**
     * Stops server and starts another, as a restarted server, with dataFile and a fresh state folder;
     * the client follows it to its new port (rebinding the old port races the client's own connections).
     */
    static AstServer restart(AstServer server, File dataFile) throws Exception
    {
        server.stop();
        return start(dataFile);
    }
}
