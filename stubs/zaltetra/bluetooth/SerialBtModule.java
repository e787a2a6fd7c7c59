// Stand-in for the head unit's serial Bluetooth module (/dev/zj_bt_serial), not the real module.
package zaltetra.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A serial line like the module's: a pseudo-terminal (made by util-linux script, in raw mode)
 * whose other end is linked at /dev/zj_bt_serial, where ZalteTraClient looks first. It answers
 * the AT# commands written there: QA with the car's address (RA), QN with its name (RN), QB with
 * the connected phone (RB), DR drops that phone (DT). Every command is kept in commands. A phone
 * reaches it only when a run calls phoneConnected (IS) or phoneDisconnected (DT).
 */
public class SerialBtModule {
    public static final String DEVICE = "/dev/zj_bt_serial";

    public final String address;
    public final String name;
    public String phoneAddress;
    public String phoneName;
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    private Process line;
    private OutputStream toHost;
    private Path link;

    public SerialBtModule(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** Opens the line and links the device path to it. Needs write access to /dev. */
    public void start() throws IOException {
        line = new ProcessBuilder("script", "-qfec", "stty raw -echo; tty; exec sleep infinity", "/dev/null").start();
        InputStream fromHost = line.getInputStream();
        String tty = readLine(fromHost);
        if (tty == null || !tty.startsWith("/dev/")) {
            line.destroy();
            throw new IOException("no pseudo-terminal: " + tty);
        }
        toHost = line.getOutputStream();
        link = Paths.get(DEVICE);
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(tty));
        Thread reader = new Thread(() -> {
            try {
                String command;
                while ((command = readLine(fromHost)) != null) {
                    onCommand(command);
                }
            } catch (IOException ignored) {
            }
        }, "SerialBtModule");
        reader.setDaemon(true);
        reader.start();
    }

    public void close() throws IOException {
        if (link != null) {
            Files.deleteIfExists(link);
        }
        if (line != null) {
            line.destroy();
            try {
                if (!line.waitFor(5, TimeUnit.SECONDS)) {
                    line.destroyForcibly();
                }
            } catch (InterruptedException e) {
                line.destroyForcibly();
            }
        }
    }

    /** A phone connects: type 0 Android, 1 iPhone, as the module reports it. */
    public synchronized void phoneConnected(int phoneType, String phoneAddress, String phoneName, boolean paired) {
        this.phoneAddress = phoneAddress;
        this.phoneName = phoneName;
        send("IS" + phoneType + (paired ? 1 : 0));
    }

    public synchronized void phoneDisconnected() {
        if (phoneAddress != null) {
            phoneAddress = null;
            phoneName = null;
            send("DT");
        }
    }

    private synchronized void onCommand(String text) {
        if (!text.startsWith("AT#")) {
            return;
        }
        String command = text.substring(3);
        commands.add(command);
        switch (command) {
            case "QA":
                send("RA" + address.replace(":", ""));
                break;
            case "QN":
                send("RN" + name);
                break;
            case "QB":
                if (phoneAddress != null) {
                    send("RB" + phoneAddress.replace(":", "") + phoneName);
                }
                break;
            case "DR":
                phoneDisconnected();
                break;
            default:
                break;
        }
    }

    private void send(String frame) {
        try {
            toHost.write((frame + "\r\n").getBytes(StandardCharsets.US_ASCII));
            toHost.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                return sb.toString().trim();
            }
            sb.append((char) c);
        }
        return sb.length() > 0 ? sb.toString().trim() : null;
    }
}
