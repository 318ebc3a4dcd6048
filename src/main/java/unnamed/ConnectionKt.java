/*
 * Static helpers that take a jsoup Connection as their first argument. Two of them build a
 * follow-up request with a new URL. The authenticator, progress, body stream and SSL context
 * setters throw UnsupportedOperationException without reading their arguments.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.SSLContext;

import org.jsoup.Connection;
import org.jsoup.Progress;
import org.jsoup.helper.RequestAuthenticator;

public final class ConnectionKt {
   public static Connection setAuthenticator(Connection connection, RequestAuthenticator auth) {
      throw new UnsupportedOperationException();
   }

   public static Connection setProgress(Connection connection, Progress progress) {
      throw new UnsupportedOperationException();
   }

   public static Connection setBodyStream(Connection connection, InputStream body) {
      throw new UnsupportedOperationException();
   }

   public static Connection setSslContext(Connection connection, SSLContext sslContext) {
      throw new UnsupportedOperationException();
   }

   /**
    * The URL is set on the Connection that newRequest returns, and that Connection is returned
    * rather than the one passed in.
    */
   public static Connection urlFromString(Connection connection, String url) {
      return connection.newRequest().url(url);
   }

   public static Connection urlFromUrl(Connection connection, URL url) {
      return connection.newRequest().url(url);
   }
}
