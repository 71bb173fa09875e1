package com.json.core.stream;

import com.json.core.internal.ReaderAccess;
import com.json.core.internal.reader.ElementReader;

final class NameTokenPromoter extends ReaderAccess {

    // Turns a pending name token into the matching value token.
    @Override
    public void promoteName(TokenReader reader) {
        if (reader instanceof ElementReader) {
            ((ElementReader) reader).promoteName();
        } else {
            int i = reader.peekedToken;
            if (i == 0) {
                i = reader.getToken();
            }
            if (i == 13) {
                reader.peekedToken = 9;
            } else if (i == 12) {
                reader.peekedToken = 8;
            } else if (i == 14) {
                reader.peekedToken = 10;
            } else {
                throw new IllegalStateException("Expected a name but was " + reader.peek() + "  at line "
                        + reader.getLineNumber() + " column " + reader.getColumnNumber());
            }
        }
    }
}
