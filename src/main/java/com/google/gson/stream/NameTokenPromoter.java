/*
 * Lets code outside the reader package turn a pending object key into a value token. A tree reader
 * does this itself; for a stream reader the buffered peeked code is rewritten in place.
 */
package com.google.gson.stream;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;

final class NameTokenPromoter extends JsonReaderInternalAccess {

    // Turns a pending name token into the matching value token.
    @Override
    public void promoteNameToValue(JsonReader reader) throws IOException {
        if (reader instanceof JsonTreeReader) {
            ((JsonTreeReader) reader).promoteNameToValue();
        } else {
            // When peeked is 0, doPeek fills it first. Then codes 13, 12 and 14 become 9, 8 and
            // 10, and any other code throws, naming the actual token and its location.
            int i = reader.peeked;
            if (i == 0) {
                i = reader.doPeek();
            }
            if (i == 13) {
                reader.peeked = 9;
            } else if (i == 12) {
                reader.peeked = 8;
            } else if (i == 14) {
                reader.peeked = 10;
            } else {
                throw new IllegalStateException("Expected a name but was " + reader.peek() + " "
                        + reader.locationString());
            }
        }
    }
}
