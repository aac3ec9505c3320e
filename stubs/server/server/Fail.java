/* Part of the server stand-in: a refused request; its message is the reply's message. */
package server;

public class Fail extends RuntimeException {
	public Fail(String message) {
		super(message);
	}
}
