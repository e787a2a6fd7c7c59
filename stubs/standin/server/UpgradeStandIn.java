// Stand-in for the software upgrade server, not the real one: it holds the latest version name and
// its package file, tells a caller whether its version is older, and serves the package bytes.
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class UpgradeStandIn extends HttpsStandIn {
    public static final String PACKAGE_PATH = "/download/latest.apk";
    public String host;
    public String latestVersion;
    public Path packageFile;
    /** When set, a check is answered with code 0 and this message, as when the server cannot answer. */
    public String failure;

    public UpgradeStandIn(String host, String latestVersion, Path packageFile) {
        this.host = host;
        this.latestVersion = latestVersion;
        this.packageFile = packageFile;
    }

    @Override
    protected byte[] handle(String path, Map<String, String> params) throws IOException {
        if (path.equals(PACKAGE_PATH)) {
            return Files.readAllBytes(packageFile);
        }
        if (!path.equals("/api/activation/carupgrade")) {
            return null;
        }
        String version = params.get("version");
        String reply;
        if (failure != null) {
            reply = "{\"code\":0,\"msg\":\"" + failure + "\"}";
        } else if (version == null || !version.matches("\\d+(\\.\\d+)*") || params.get("uuid") == null) {
            reply = "{\"code\":0,\"msg\":\"missing version or uuid\"}";
        } else if (compare(version, latestVersion) < 0) {
            reply = "{\"code\":1,\"data\":{\"packageurl\":\"https://" + host + PACKAGE_PATH + "\"}}";
        } else {
            reply = "{\"code\":2}";
        }
        return reply.getBytes(StandardCharsets.UTF_8);
    }

    /** Compares dotted version names part by part, numerically. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
