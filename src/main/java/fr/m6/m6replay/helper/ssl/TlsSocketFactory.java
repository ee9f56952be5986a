/*
 * Wraps another SSL socket factory and passes every socket it creates through patch, which limits
 * an SSLSocket's enabled protocols to TLSv1.1 and TLSv1.2. Cipher suite queries go straight to the
 * wrapped factory. Each createSocket overload calls the matching delegate overload first, so host
 * resolution, binding and handshake settings all come from the delegate.
 */
package fr.m6.m6replay.helper.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This socket factory enables TLS version 1.1 and 1.2 on every socket created by the delegate.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * This one array is shared by every patched socket. If the platform supports neither name,
     * setEnabledProtocols throws IllegalArgumentException and socket creation fails.
     */
    private static final String[] TLS = {"TLSv1.1", "TLSv1.2"};

    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return patch(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Sockets that are not SSLSocket are returned untouched. The call replaces the delegate's
     * enabled list rather than adding to it, so any protocol not named in TLS, such as TLSv1, is
     * turned off.
     */
    private Socket patch(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS);
        }
        return socket;
    }
}
