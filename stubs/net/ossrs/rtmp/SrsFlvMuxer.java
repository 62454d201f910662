// Stand-in for net.ossrs.rtmp.SrsFlvMuxer of pedro's RTMP client: instead of an RTMP session it opens a
// plain TCP connection to the host and port (default 1935) of the rtmp:// URL on a background thread and
// reports success, failure and disconnect (server closed or stop) through ConnectCheckerRtmp.
package net.ossrs.rtmp;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class SrsFlvMuxer {
    private final ConnectCheckerRtmp connectChecker;
    private Socket socket;

    public SrsFlvMuxer(ConnectCheckerRtmp connectChecker) {
        this.connectChecker = connectChecker;
    }

    public void start(final String url) {
        final Socket s = new Socket();
        synchronized (this) {
            socket = s;
        }
        new Thread(() -> {
            try {
                URI uri = new URI(url);
                if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null) {
                    throw new IOException("Endpoint malformed, should be: rtmp://ip:port/appname/streamname");
                }
                s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), 5000);
            } catch (Exception e) {
                if (take(s)) {
                    connectChecker.onConnectionFailedRtmp("Connection failed: " + e);
                }
                return;
            }
            connectChecker.onConnectionSuccessRtmp();
            try {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[512];
                while (in.read(buf) != -1) {
                    // the stand-in server's replies are not read
                }
            } catch (IOException ignored) {
            }
            if (take(s)) {
                close(s);
                connectChecker.onDisconnectRtmp();
            }
        }, "rtmp-connection").start();
    }

    public void stop() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
        }
        if (s != null) {
            close(s);
            connectChecker.onDisconnectRtmp();
        }
    }

    private synchronized boolean take(Socket s) {
        if (socket != s) {
            return false;
        }
        socket = null;
        return true;
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
