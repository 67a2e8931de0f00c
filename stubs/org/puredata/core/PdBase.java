// Stands in for pd-for-android and libpd, whose audio engine and device are not rebuilt here:
// no patch is played. As in libpd, a message sent to a subscribed symbol reaches the receiver,
// so the patch's part is played by sending its messages through here.
package org.puredata.core;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class PdBase {
    private static final Set<String> subscribed = new HashSet<>();
    private static PdListener receiver;

    public static void setReceiver(PdListener pdReceiver) {
        receiver = pdReceiver;
    }

    public static void subscribe(String symbol) {
        subscribed.add(symbol);
    }

    public static void sendFloat(String recv, float x) {
        if (receiver != null && subscribed.contains(recv)) {
            receiver.receiveFloat(recv, x);
        }
    }

    public static void sendBang(String recv) {
        if (receiver != null && subscribed.contains(recv)) {
            receiver.receiveBang(recv);
        }
    }

    /**
     * Only checks that the file exists, while libpd's openPatch also loads the patch and returns
     * its handle.
     */
    public static void openPatch(String path) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("can't open patch " + path);
        }
    }
}
