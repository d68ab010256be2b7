// Stand-in for the competition's control server, only for trying DJIL on this machine.
// Run: java stubs/ButtonServer.java, then type start, abortlanding or abortmission to press a button.
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class ButtonServer {

    public static void main(String[] args) throws Exception {
        Map<String, String> buttons = Map.of("start", "StartButtonPressed",
                "abortlanding", "AbortLandingButtonPressed", "abortmission", "AbortMissionButtonPressed");
        try (ServerSocket server = new ServerSocket(9999)) {
            System.out.println("Waiting for a team on port 9999");
            Socket client = server.accept();
            Thread reader = new Thread(() -> print(client));
            reader.setDaemon(true);
            reader.start();
            OutputStream out = client.getOutputStream();
            BufferedReader keys = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = keys.readLine()) != null; ) {
                String event = buttons.get(line.trim());
                if (event != null) {
                    out.write(event.getBytes());
                }
            }
        }
    }

    // Prints the team's commands (connect, show), which come without line ends.
    private static void print(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                System.out.println("Received: " + new String(buffer, 0, n));
            }
        } catch (Exception e) {
            System.out.println("Read error: " + e.getMessage());
        }
        System.out.println("Team disconnected");
    }
}
