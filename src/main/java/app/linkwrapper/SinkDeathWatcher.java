/*
 * Reacts to the death of the LinkSDKService process by nulling the client's service reference, so
 * its outgoing calls become no-ops, then notifying the client's listener through
 * onLinkSDKServerDeath when one is set.
 */
package app.linkwrapper;

import android.os.IBinder;
import android.util.Log;

public class SinkDeathWatcher implements IBinder.DeathRecipient {
    public final PlayerSinkClient client;

    public SinkDeathWatcher(PlayerSinkClient playerSinkClient) {
        this.client = playerSinkClient;
    }

    @Override
    public void binderDied() {
        Log.e("Allerel: PlayerSinkClient", "binderDied: LinkSDKService is death");
        PlayerSinkClient.setService(this.client, null);
        if (PlayerSinkClient.getCallback(this.client) != null) {
            PlayerSinkClient.getCallback(this.client).onLinkSDKServerDeath();
        }
    }
}
