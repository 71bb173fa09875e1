package com.json.core.internal.reader;

import com.json.core.stream.TokenReader;

/**
 * Reads an already parsed element tree as tokens.
 */
public abstract class ElementReader extends TokenReader {

	/** Makes the pending member name readable as a value. */
	public abstract void promoteName();
}
