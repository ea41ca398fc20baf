package imageUtil;

/**
 * Receives the result of background work, such as the body that HttpThread fetched or its "f:"
 * error.
 */
public interface CallBackable {
	void callback(String result);
}
