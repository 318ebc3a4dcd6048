/*
 * Each static method throws UnsupportedOperationException unconditionally, so despite the declared
 * IOException none returns a response, body or parser.
 */
package unnamed;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.parser.StreamParser;

/**
 * Unsupported default operations for {@link Connection.Response}.
 */
public final class ResponseHelper {
    /**
     * The argument is never read. Every caller gets the unchecked exception rather than an
     * IOException.
     */
    public static Connection.Response executeRequest(Connection.Response req) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static String parseBody(Connection.Response res) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static StreamParser streamParser(Connection.Response res) throws IOException {
        throw new UnsupportedOperationException();
    }
}
