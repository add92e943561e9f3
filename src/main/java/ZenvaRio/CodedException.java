/*
 * An unchecked error whose numeric code callers read with getCode, alongside the usual message and
 * cause.
 */
package ZenvaRio;

/**
 * An error with a numeric code, such as 101 for code lengths that do not form a Huffman code or
 * 304 for a temporary file that cannot be created. Unchecked.
 */
public class CodedException extends RuntimeException {
	private final int code;

	public CodedException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * Wraps another error under code 0, keeping its message.
	 */
	public CodedException(Throwable cause) {
		// Code 0 marks a wrapped error. The message is copied from the cause, and it is null when
		// the cause has none.
		super(cause.getMessage(), cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}
}
