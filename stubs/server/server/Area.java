/* Part of the server stand-in: one area of the app's server; routes() registers its paths. */
package server;

public abstract class Area {
	protected Store store;

	public abstract void routes(FakeServer s);
}
