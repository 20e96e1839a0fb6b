/*
 * Rewrites text by walking a CharSequence and letting a subclass decide, at each position, what to
 * write and how many code points it used. The String form wraps the Writer form around a
 * StringWriter. The Writer form copies unchanged any position the subclass skips, keeping
 * surrogate pairs whole. The with method chains this translator ahead of others in an
 * AggregateTranslator.
 */
package io.dcloud.stringescape.commons.text.translate;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

public abstract class CharSequenceTranslator {
    static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public CharSequenceTranslator() {
    }

    /**
     * Writes the translation for the text at index to out and returns how many code points it
     * used, not chars. Returning 0 means this position was not handled.
     */
    public abstract int translate(CharSequence input, int index, Writer out) throws IOException;

    public final String translate(CharSequence input) {
        if(input == null) {
            return null;
        } else {
            try {
                // Double the input length is an initial capacity guess for escapes that make the
                // text longer.
                StringWriter writer = new StringWriter(input.length() * 2);
                this.translate(input, (Writer)writer);
                return writer.toString();
            } catch (IOException e) {
                // Wrapping the exception keeps this String form free of checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    public final void translate(CharSequence input, Writer out) throws IOException {
        if(input != null) {
            int pos = 0;
            int len = input.length();

            while(pos < len) {
                int consumed = this.translate(input, pos, out);
                if(consumed == 0) {
                    char codepoint = input.charAt(pos);
                    out.write(codepoint);
                    ++pos;
                    // Copy a surrogate pair as a whole
                    if(Character.isHighSurrogate(codepoint) && pos < len) {
                        char lowSurrogate = input.charAt(pos);
                        if(Character.isLowSurrogate(lowSurrogate)) {
                            out.write(lowSurrogate);
                            ++pos;
                        }
                    }
                } else {
                    for(int pt = 0; pt < consumed; ++pt) {
                        // Each consumed code point moves pos by its char width, so consuming 2
                        // over "a😀" moves pos by 3.
                        pos += Character.charCount(Character.codePointAt(input, pos));
                    }
                }
            }

        }
    }

    public final CharSequenceTranslator with(CharSequenceTranslator... translators) {
        CharSequenceTranslator[] newArray = new CharSequenceTranslator[translators.length + 1];
        // Putting this translator first gives it the first try at each position.
        newArray[0] = this;
        System.arraycopy(translators, 0, newArray, 1, translators.length);
        return new AggregateTranslator(newArray);
    }

    public static String hex(int codepoint) {
        // For example, 255 becomes "FF". Locale.ENGLISH keeps the uppercasing independent of the
        // device's default locale.
        return Integer.toHexString(codepoint).toUpperCase(Locale.ENGLISH);
    }
}
