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

/**
 * Binder entry point: every call is passed to the session factory.
 */
public class ServiceBinder extends IAllerelService.Stub {

	public SessionFactory manager;

	public ServiceBinder(SessionFactory sessionFactory) {
		this.manager = sessionFactory;
	}

	@Override
	public ActivationSession openActivationSession(Activation client) {
		// With no factory every open or create call returns null, and every close call does
		// nothing, so callers must handle a null session.
		return this.manager != null ? this.manager.openActivationSession(client) : null;
	}

	@Override
	public void closeActivationSession(Activation client) {
		if (this.manager != null) {
			this.manager.closeActivationSession(client);
		}
	}

	@Override
	public UpgradeSession openUpgradeSession(Upgrade client) {
		return this.manager != null ? this.manager.openUpgradeSession(client) : null;
	}

	@Override
	public void closeUpgradeSession(Upgrade client) {
		if (this.manager != null) {
			this.manager.closeUpgradeSession(client);
		}
	}

	@Override
	public void onBind() {
		if (this.manager != null) {
			this.manager.onBind();
		}
	}

	@Override
	public H264Decoder createH264Decoder(H264Media client) {
		return this.manager != null ? this.manager.createH264Decoder(client) : null;
	}

	@Override
	public void destroyH264Decoder(H264Media client) {
		if (this.manager != null) {
			this.manager.destroyH264Decoder(client);
		}
	}

	@Override
	public Connector createConnector(ConnectorCallback client) {
		return this.manager != null ? this.manager.createConnector(client) : null;
	}

	@Override
	public void closeConnector(ConnectorCallback client) {
		if (this.manager != null) {
			this.manager.closeConnector(client);
		}
	}

	@Override
	public StreamDecoder createStreamDecoder(StreamMedia streamMedia) {
		return this.manager != null ? this.manager.createStreamDecoder(streamMedia) : null;
	}

	@Override
	public void closeStreamDecoder(StreamMedia streamMedia) {
		if (this.manager != null) {
			this.manager.closeStreamDecoder(streamMedia);
		}
	}

	@Override
	public HiCarService createHiCarService(HiCarCallback hiCarCallback) {
		return this.manager != null ? manager.createHiCarService(hiCarCallback) : null;
	}

	@Override
	public void closeHiCarService(HiCarCallback hiCarCallback) {
		if (this.manager != null)
			manager.closeHiCarService(hiCarCallback);
	}
}
