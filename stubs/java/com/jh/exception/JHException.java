// Replacement for the maker's shared exception class, which is not published.
package com.jh.exception;

public class JHException extends Exception {
	public JHException() {
	}

	public JHException(String message) {
		super(message);
	}
}
