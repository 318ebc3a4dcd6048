/*
 * An Apache HttpClient socket factory that makes its sockets from its own TLS SSLContext rather
 * than from the superclass. Passing null managers to init uses the platform's default key and
 * trust managers. The truststore given to the constructor only sets up the superclass.
 */
package com.velvito.stonetmall.common.util;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryImp extends SSLSocketFactory {
    public final SSLContext sslContext;

    public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");

        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
    }

    /**
     * Wraps an existing connected socket in TLS for the given host and port. When autoClose is
     * true, closing the TLS socket also closes the wrapped socket.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

}
