/*
 * Apache SSLSocketFactory whose sockets come from a default-initialised TLS SSLContext rather than
 * from the superclass's own setup.
 */
package com.belrefen.util.callback;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * getInstance can throw NoSuchAlgorithmException in this initialiser, which is why the
     * constructor declares it.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS") ;

    TlsSocketFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        // the platform's default trust managers verify the server certificate chain
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, such as a proxy tunnel; autoClose closes
        // that socket when the TLS socket closes.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

}
