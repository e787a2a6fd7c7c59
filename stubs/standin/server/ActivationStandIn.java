// Stand-in for the activation (licence) server, not the real one: it always refuses, at every
// endpoint, in the reply shapes the app parses. It holds no key and never answers with a licence.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ActivationStandIn extends HttpsStandIn {
    public int requests;

    @Override
    protected byte[] handle(String path, Map<String, String> params) {
        requests++;
        switch (path) {
            case "/api/activation/decipher":
            case "/api/activation/checkcode":
                return "{\"code\":0,\"msg\":\"activation refused\"}".getBytes(StandardCharsets.UTF_8);
            case "/api/activation/getqrresult":
                return "{\"code\":2,\"msg\":\"activation refused\"}".getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }
}
