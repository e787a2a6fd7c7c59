/*
 * Serves as the call handler for a dexmaker ProxyBuilder proxy. It resolves each invoked method by
 * name, drops the two tethering result callbacks, and hands every other call to the proxied
 * superclass through ProxyBuilder.callSuper.
 */
package app.tether;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import com.android.dx.stock.ProxyBuilder;

public class TetherInvocationHandler implements InvocationHandler {
    public TetherInvocationHandler(WifiApManager wifiApManager) {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        int i = (-1);
        // Names are matched first by hash code and then confirmed with equals, because different
        // strings can share a hash; an unmatched name leaves i at -1 and falls to the default
        // branch.
        switch (methodName.hashCode()) {
            case -1785200688:
                if (methodName.equals("onTetheringStarted")) {
                    i = 0;
                    break;
                }
                break;
            case 1908223758:
                if (methodName.equals("onTetheringFailed")) {
                    i = 1;
                    break;
                }
                break;
        }
        // Both tethering results are dropped here; every other method goes to the proxied class.
        switch (i) {
            case 0:
                /* ignore TetheringStarted event */
                break;
            case 1:
                /* ignore TetheringFailed event */
                break;
            default:
                ProxyBuilder.callSuper(proxy, method, args);
                break;
        }
        return null;
    }
}
