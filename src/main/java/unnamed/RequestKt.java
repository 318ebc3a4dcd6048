/*
 * Getters and setters for the authenticator, SSL context and body stream of a jsoup
 * Connection.Request. Each one throws UnsupportedOperationException, so neither the request nor
 * the arguments are ever read.
 */
package unnamed;

import java.io.InputStream;

import javax.net.ssl.SSLContext;

import org.jsoup.Connection;
import org.jsoup.helper.RequestAuthenticator;

public final class RequestKt {
   /**
    * The getters have no null fallback: they throw just like the setters, so a caller cannot use
    * them to check whether a value is present.
    */
   public static RequestAuthenticator getAuthenticator(Connection.Request request) {
      throw new UnsupportedOperationException();
   }

   public static Connection.Request setAuthenticator(Connection.Request request, RequestAuthenticator authenticator) {
      throw new UnsupportedOperationException();
   }

   public static SSLContext getSslContext(Connection.Request request) {
      throw new UnsupportedOperationException();
   }

   public static Connection.Request setSslContext(Connection.Request request, SSLContext sslContext) {
      throw new UnsupportedOperationException();
   }

   public static Connection.Request setBodyStream(Connection.Request request, InputStream bodyStream) {
      throw new UnsupportedOperationException();
   }
}
