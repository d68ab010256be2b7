/*
 * Tests DJIL against a fake control server on loopback port 9999. start runs connect on its own
 * thread, accepts the connection and checks the connect command; each test then sends button text
 * and reads back the show commands. The listener records each callback in calls and echoes it
 * through show, and abortMission also disconnects, which lets the connect thread end. stop
 * disconnects and closes the server after each test so the next test can bind the port again.
 */
package com.melbevan;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

public class DJILTest {

    /**
     * Vector is synchronized, as listener calls may come from the thread running connect while the
     * test thread reads the list.
     */
    private final List<String> calls = new Vector<>();
    private ServerSocket server;
    private Thread client;
    private final DJIL djil = new DJIL(new DJILListener() {
        public void startButton() { react("start"); }
        public void abortLanding() { react("landing"); }
        public void abortMission() {
            react("mission");
            djil.disconnect();
        }
    });

    private void react(String call) {
        calls.add(call);
        djil.show(call);
    }

    // Plays the control server on loopback port 9999 and checks the team's connect command.
    private Socket start(String team) throws IOException {
        // The 5000 ms timeout makes accept fail instead of hanging if connect never dials.
        server = new ServerSocket(9999, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        client = new Thread(() -> djil.connect("localhost", team));
        client.start();
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        expect(peer, "connect " + team);
        return peer;
    }

    private static void expect(Socket peer, String text) throws IOException {
        // readNBytes blocks for exactly text.length() bytes, so commands that arrive without
        // separators are split by the expected length.
        assertEquals(text, new String(peer.getInputStream().readNBytes(text.length())));
    }

    private static void send(Socket peer, String text) throws IOException {
        peer.getOutputStream().write(text.getBytes());
    }

    @After
    public void stop() throws IOException {
        djil.disconnect();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void buttonsReachListenerUntilItDisconnects() throws Exception {
        Socket peer = start("red");
        // Both events come in one write, with extra text and in mixed case, yet each must still
        // reach the listener.
        send(peer, "HelloStartButtonPressedabortlanding");
        expect(peer, "show start");
        send(peer, "buttonpressed AbortMissionButtonPressed");
        expect(peer, "show landing");
        expect(peer, "show mission");
        client.join(5000);
        assertFalse(client.isAlive());
        assertEquals(Arrays.asList("start", "landing", "mission"), calls);
    }

    @Test
    public void showSendsTextButNotBlankOrBeforeConnect() throws IOException {
        djil.show("early");
        Socket peer = start("blue");
        djil.show(" ");
        djil.show(null);
        djil.show("hi");
        expect(peer, "show hi");
    }

    @Test(timeout = 20000)
    public void connectReturnsWhenHostUnknownNothingListensOrServerClosesOrResets() throws Exception {
        // Neither call may hang: the host cannot resolve, and nothing listens on port 9999 yet.
        djil.connect("nosuchhost.invalid", "red");
        djil.connect("localhost", "red");
        start("red").close();
        client.join();
        server.close();
        Socket peer = start("red");
        // A linger time of zero makes close send a reset instead of a normal close.
        peer.setSoLinger(true, 0);
        peer.close();
        client.join();
    }
}
