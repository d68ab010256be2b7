// A team's program: shows each button press on the server's display and ends on abort mission.
// Run: java -cp target/classes example/DJILExample.java <host> <team>
import com.melbevan.DJIL;
import com.melbevan.DJILListener;

public class DJILExample implements DJILListener {

    private final DJIL djil = new DJIL(this);

    public static void main(String[] args) {
        new DJILExample().djil.connect(args[0], args[1]);
    }

    public void startButton() {
        djil.show("Start pressed, mission started");
    }

    public void abortLanding() {
        djil.show("Landing aborted");
    }

    public void abortMission() {
        djil.show("Mission aborted, disconnecting");
        djil.disconnect();
    }
}
