package com.json.core.internal;

import com.json.core.stream.TokenReader;

/**
 * Reader operations that live outside the reader's public API.
 */
public abstract class ReaderAccess {

	/** Makes the pending name token readable as a value. */
	public abstract void promoteName(TokenReader reader);
}
