package launch;

import android.app.Application;
import stub.PrinterStub;
import stub.StubServer;

/** Points the app's settings at the stand-ins on this machine (the server's host, the printer's address). */
public final class StandIns {
    private StandIns() {
    }

    public static void pointAppAt(Application app, StubServer server, PrinterStub printer) {
    }
}
