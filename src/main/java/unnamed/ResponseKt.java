/*
 * Body, stream parser and buffering accessors for a jsoup Connection.Response that each throw
 * UnsupportedOperationException. The IOException they declare is never raised by this code.
 */
package unnamed;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.parser.StreamParser;

public final class ResponseKt {
   public static String getBody(Connection.Response response) throws IOException {
      throw new UnsupportedOperationException();
   }

   public static StreamParser getStreamParser(Connection.Response response) throws IOException {
      throw new UnsupportedOperationException();
   }

   public static Connection.Response bufferUp(Connection.Response response) throws IOException {
      throw new UnsupportedOperationException();
   }
}
