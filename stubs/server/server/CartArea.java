/* Part of the server stand-in: the routes of one area of the app's server. */
package server;

public class CartArea extends Area {

	@Override
	public void routes(FakeServer s) {
	}
}
