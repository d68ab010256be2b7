/*
 * Opens a TCP connection to port 9999, sends a team name, then blocks in a read loop that scans
 * incoming text for three button events and forwards each one to a listener callback. show writes
 * text back over the same writer. disconnect sets the shared flag and closes the socket, which
 * stops the loop at its next check or failed read. The flag is static and volatile, so another
 * thread can set it, and it applies to every instance.
 */
package com.melbevan;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DJIL {

    private static volatile boolean finished = false;
    private Socket skt;
    private InputStream in;
    private PrintWriter out;
    private DJILListener listener;
    private String rest = "";
    /**
     * The match is case-insensitive, and the group covers both AbortLanding and AbortMission.
     */
    private static final Pattern EVENTS = Pattern.compile("(?i)StartButtonPressed|Abort(Landing|Mission)ButtonPressed");

    public DJIL(DJILListener l){
        skt = null;
        in = null;
        out = null;
        listener = l;
    }

    public void connect(String addr, String teamName) {
        int portNum = 9999;
        // These are reset so that a previous disconnect does not end the new loop at once, and so
        // that leftover text from an earlier session is not prepended.
        finished = false;
        rest = "";
        try {
            skt = new Socket(addr, portNum);
            msg("Connected to " + addr + ":" + portNum);
        } catch (UnknownHostException uhe) {
            msg("Host not found");
            return;
        } catch (IOException ioe) {
            msg("I/O Error ... please retry");
            return;
        }
        try {
            this.in = this.skt.getInputStream();
            this.out = new PrintWriter(skt.getOutputStream());
            msg("I/O Channels opened");
            out.write("connect "+teamName);
            out.flush();
            msg("Team name set : "+teamName);
        } catch (IOException ioe) {
            msg("I/O Error ... please retry");
            return;
        }
        // Blocks the caller until disconnect() sets finished or the connection ends.
        this.recv();
    }

    // Reads button events from the server until disconnect() is called or the connection ends
    public void recv(){
        while (!finished) {
            try {
                byte[] buffer = new byte[1024];
                if (in.read(buffer) < 0) {
                    break;
                }

                String line = rest + new String(buffer);
                // trim() drops whitespace and the zero bytes left in the unfilled part of the
                // buffer.
                line = line.trim();

                msg("TCPClientRecd: " + line);
                Matcher m = EVENTS.matcher(line);
                // end stays 0 when nothing matches. rest never keeps more than 24 characters, one
                // fewer than the 25-character abort names. For example, a 100-character line whose
                // last match ends at 40 keeps characters 76 onward.
                int end = 0;
                while (m.find()) {
                    end = m.end();
                    if("StartButtonPressed".equalsIgnoreCase(m.group())){
                        listener.startButton();
                    }else if("AbortLandingButtonPressed".equalsIgnoreCase(m.group())){
                        listener.abortLanding();
                    }else if("AbortMissionButtonPressed".equalsIgnoreCase(m.group())){
                        listener.abortMission();
                    }
                }
                // Keeps what may begin a message split across reads.
                rest = line.substring(Math.max(end, line.length() - 24));


                // Events that arrive during this one-second pause are read together on the next
                // pass.
                delay(1000);
            } catch (IOException ioe) {
                msg("I/O Error ..." + ioe.getLocalizedMessage());
                break;
            }
            msg("Finished is : "+finished);
        }
    }

    public void show(String s) {
        // Sends only when connected and the text is not blank; otherwise it logs the trimmed text.
        if(this.out!=null && s!=null && !"".equals(s.trim())){
            this.out.write("show "+s);
            this.out.flush();
        }else{
            msg("Error showing text : "+(s == null ? null : s.trim()));
        }
    }

    public void disconnect(){
        finished = true;
        try {
            if (this.skt != null) {
                this.skt.close();
            }
        } catch (IOException ioe) {
            msg("Error closing socket");
        }
        // Set to null after closing, so a repeated disconnect skips close.
        this.skt = null;
    }

    private void delay(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    public static void msg(String msg){
        System.out.println("DJIL: "+msg);
    }
}
