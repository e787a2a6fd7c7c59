/*
 * Implements the generated IAllerelService binder stub by passing every call to a SessionFactory.
 * Each method checks the factory first. With no factory, open and create calls return null, and
 * close, destroy and onBind calls do nothing. Calls from another process arrive on binder threads,
 * so the factory and the objects it reaches must cope with calls from those threads. The methods
 * come in open/close or create/destroy pairs, one pair per client type.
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

import com.allerel.car.IAllerelService;

public class ServiceBinder extends IAllerelService.Stub {

	/**
	 * The field is public and is read again on every call, so a factory assigned later is used
	 * from the next call on, and null turns each method into a no-op or a null return.
	 */
	public SessionFactory sessionFactory;

	public ServiceBinder(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Override
	public ActivationSession openActivationSession(Activation client) {
		// Remote callers get a null session when no factory is set, so they must handle null.
		return this.sessionFactory != null ? this.sessionFactory.openActivationSession(client) : null;
	}

	@Override
	public void closeActivationSession(Activation client) {
		if (this.sessionFactory != null) {
			this.sessionFactory.closeActivationSession(client);
		}
	}

	@Override
	public UpgradeSession openUpgradeSession(Upgrade client) {
		return this.sessionFactory != null ? this.sessionFactory.openUpgradeSession(client) : null;
	}

	@Override
	public void closeUpgradeSession(Upgrade client) {
		if (this.sessionFactory != null) {
			this.sessionFactory.closeUpgradeSession(client);
		}
	}

	@Override
	public void onBind() {
		if (this.sessionFactory != null) {
			this.sessionFactory.onBind();
		}
	}

	@Override
	public H264Decoder createH264Decoder(H264Media client) {
		return this.sessionFactory != null ? this.sessionFactory.createH264Decoder(client) : null;
	}

	@Override
	public void destroyH264Decoder(H264Media client) {
		if (this.sessionFactory != null) {
			this.sessionFactory.destroyH264Decoder(client);
		}
	}

	@Override
	public Connector createConnector(ConnectorCallback client) {
		// The connector returned here is shared by all clients; the callback is only added to its
		// list.
		return this.sessionFactory != null ? this.sessionFactory.createConnector(client) : null;
	}

	@Override
	public void closeConnector(ConnectorCallback client) {
		if (this.sessionFactory != null) {
			this.sessionFactory.closeConnector(client);
		}
	}

	@Override
	public StreamDecoder createStreamDecoder(StreamMedia streamMedia) {
		return this.sessionFactory != null ? this.sessionFactory.createStreamDecoder(streamMedia) : null;
	}

	@Override
	public void closeStreamDecoder(StreamMedia streamMedia) {
		if (this.sessionFactory != null) {
			this.sessionFactory.closeStreamDecoder(streamMedia);
		}
	}

	@Override
	public HiCarService createHiCarService(HiCarCallback hiCarCallback) {
		return this.sessionFactory != null ? sessionFactory.createHiCarService(hiCarCallback) : null;
	}

	@Override
	public void closeHiCarService(HiCarCallback hiCarCallback) {
		if (this.sessionFactory != null)
			sessionFactory.closeHiCarService(hiCarCallback);
	}
}
