/*
 * Serves session requests from the binder. Most client types are joined to one shared server
 * object owned by the LinkManager: the client is added to that server's list, and the same object
 * is returned to every caller. Upgrade sessions are the exception. Each client gets a new
 * UpgradeServer, stored in a map keyed by the client. The create and close methods cast the
 * manager's getters to concrete classes, so a getter that returns a different type throws
 * ClassCastException before any client is added or removed.
 */
package app.link.carplay;

import app.allerel.ipc.Activation;
import app.allerel.ipc.ActivationSession;
import app.allerel.ipc.Connector;
import app.allerel.ipc.ConnectorCallback;
import app.allerel.ipc.H264Decoder;
import app.allerel.ipc.H264Media;
import app.allerel.ipc.HiCarCallback;
import app.allerel.ipc.HiCarService;
import app.allerel.ipc.StreamDecoder;
import app.allerel.ipc.StreamMedia;
import app.allerel.ipc.Upgrade;
import app.allerel.ipc.UpgradeSession;
import app.activation.ActivationServer;
import app.stream.StreamMediaServer;
import app.hicar.ManagerStub;
import app.upgrade.UpgradeServer;

import java.util.HashMap;

public class SessionFactory {

	public LinkManager manager;

	/**
	 * Keyed by the client's equals and hashCode; opening again with the same client replaces its
	 * earlier server in the map.
	 */
	public HashMap<Upgrade, UpgradeSession> sessions;

	public SessionFactory(LinkManager linkManager) {
		this.manager = linkManager;
		sessions = new HashMap<>();
	}

	public void onBind() {
		// Binding success is reported straight to the manager; no session state changes here.
		this.manager.onBindSuccess();
	}

	/**
	 * Every activation client gets the same server object back.
	 */
	public ActivationSession openActivationSession(Activation client) {
		ActivationServer server = this.manager.getActivationServer();
		server.addClient(client);
		return server;
	}

	public void closeActivationSession(Activation client) {
		ActivationServer server = this.manager.getActivationServer();
		server.removeClient(client);
	}

	public UpgradeSession openUpgradeSession(Upgrade client) {
		// A new server is built for each open call, even when the client already has one.
		UpgradeSession server = new UpgradeServer(this.manager, client);
		sessions.put(client, server);
		return server;
	}

	/**
	 * Removing a client that was never opened returns null and leaves the map unchanged.
	 */
	public void closeUpgradeSession(Upgrade client) {
		if (this.sessions != null) {
			sessions.remove(client);
		}
	}

	public H264Decoder createH264Decoder(H264Media client) {
		// The interface returned by the manager is cast to the stream package's concrete decoder,
		// which is also what is handed back.
		app.stream.H264Decoder decoder = (app.stream.H264Decoder) this.manager.getVideoService();
		decoder.addClient(client);
		return decoder;
	}

	public void destroyH264Decoder(H264Media client) {
		app.stream.H264Decoder decoder = (app.stream.H264Decoder) this.manager.getVideoService();
		decoder.removeClient(client);
	}

	public Connector createConnector(ConnectorCallback client) {
		// Registration goes through ConnectorImpl.addClient, so opening twice with the same
		// callback still leaves one entry.
		ConnectorImpl connector = (ConnectorImpl) this.manager.getConnector();
		connector.addClient(client);
		return connector;
	}

	public void closeConnector(ConnectorCallback client) {
		ConnectorImpl connector = (ConnectorImpl) this.manager.getConnector();
		connector.removeClient(client);
	}

	public StreamDecoder createStreamDecoder(StreamMedia client) {
		StreamMediaServer server = (StreamMediaServer) this.manager.getStreamDecoder();
		server.addClient(client);
		return server;
	}

	public void closeStreamDecoder(StreamMedia client) {
		StreamMediaServer server = (StreamMediaServer) this.manager.getStreamDecoder();
		server.removeClient(client);
	}

	public HiCarService createHiCarService(HiCarCallback client) {
		// Like the other shared servers, one stub serves every client, and closing only takes the
		// client off its list.
		ManagerStub stub = (ManagerStub) this.manager.getHiCarService();
		stub.addClient(client);
		return stub;
	}

	public void closeHiCarService(HiCarCallback client) {
		ManagerStub stub = (ManagerStub) this.manager.getHiCarService();
		stub.removeClient(client);
	}
}
