// Stand-in for the AggregateTranslator of the string-escape library that this package repackages
// (outside code, not in this tree); CharSequenceTranslator.with builds one. It asks each translator
// in turn and stops at the first that consumes input at the index.
package io.dcloud.stringescape.commons.text.translate;

import java.io.IOException;
import java.io.Writer;

public class AggregateTranslator extends CharSequenceTranslator {
    private final CharSequenceTranslator[] translators;

    public AggregateTranslator(CharSequenceTranslator... translators) {
        this.translators = translators.clone();
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        for (CharSequenceTranslator translator : translators) {
            int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
