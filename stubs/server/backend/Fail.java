/*
 * Error that carries a status code, 200 unless one is given.
 */
package backend;

/** An error answered as {"status":false,"message":...} */
class Fail extends RuntimeException {

	private static final long serialVersionUID = 1L;

	final int code;

	Fail(String message) {
		this(200, message);
	}

	Fail(int code, String message) {
		super(message);
		this.code = code;
	}
}
