package com.json.core.stream;

/**
 * Pull reader of JSON tokens.
 */
public abstract class TokenReader {

	/** Kind of the token peeked and not yet consumed; 0 when none. */
	int peekedToken;

	/** Reads the next token's kind into peekedToken and returns it. */
	protected abstract int getToken();

	/** The next token's type, without consuming it. */
	public abstract String peek();

	protected abstract int getLineNumber();

	protected abstract int getColumnNumber();
}
