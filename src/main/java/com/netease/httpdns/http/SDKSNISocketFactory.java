/*
 * Wraps the platform's default SSL socket factory so that TLS layered over an existing socket is
 * given the stored host name instead of the caller's. Every other socket method and both
 * cipher-suite lists pass straight to the wrapped factory unchanged.
 */
package com.netease.httpdns.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends the service's own host name as SNI on connections made to an address.
 */
public class SDKSNISocketFactory extends SSLSocketFactory {

    private final String host;
    private final SSLSocketFactory delegate;

    public SDKSNISocketFactory(String host) {
        this.host = host;
        SSLSocketFactory factory;
        try {
            // If the default SSLContext is unavailable, the factory falls back to
            // SSLSocketFactory.getDefault.
            factory = SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        this.delegate = factory;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The caller's host, usually the address connected to, is dropped. The delegate receives
        // this.host, so the handshake is made for the service's name.
        return delegate.createSocket(socket, this.host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Sockets opened by this and the following methods get the caller's host and no
        // replacement.
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
