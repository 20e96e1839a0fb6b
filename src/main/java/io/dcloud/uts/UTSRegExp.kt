/*
 * Compiles a JavaScript-style pattern and flag string into a java.util.regex Pattern once, at
 * construction. replaceIn walks the matches from left to right and copies the text between them
 * unchanged. Each match is replaced by the output of expand, which turns the replacement string's
 * $ sequences into text from the current match. Without the "g" flag the walk stops after the
 * first match.
 */
package io.dcloud.uts

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * A JS regular expression: flags "g" (every match), "i" (ignore case), "m" (multiline) and "s"
 * (dot matches newlines).
 */
open class UTSRegExp(pattern: String, flags: String) {
    private val global: Boolean = flags.contains('g')
    private val compiled: Pattern

    init {
        var options = 0
        // UNICODE_CASE is added so ignoring case also works for non-ASCII letters, not only ASCII
        // ones.
        if (flags.contains('i')) options = options or Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
        if (flags.contains('m')) options = options or Pattern.MULTILINE
        if (flags.contains('s')) options = options or Pattern.DOTALL
        compiled = Pattern.compile(pattern, options)
    }

    /**
     * last marks how far the text has been copied, and from is where the next search starts. For
     * example, "aXbX" with /X/g and "-" gives "a-b-", while without g it gives "a-bX".
     */
    internal fun replaceIn(text: String, replacement: String): String {
        val matcher = compiled.matcher(text)
        val out = StringBuilder()
        var last = 0
        var from = 0
        // The bound check is needed because an empty match at the very end sets from to length +
        // 1, and Matcher.find(int) throws IndexOutOfBoundsException past the length.
        while (from <= text.length && matcher.find(from)) {
            out.append(text, last, matcher.start())
            out.append(expand(matcher, replacement))
            last = matcher.end()
            if (!global) {
                break
            }
            // After an empty match the search moves on by one character, so the loop ends.
            from = if (matcher.end() == matcher.start()) matcher.end() + 1 else matcher.end()
        }
        // The text after the last match is copied here; when nothing matched, last is 0 and the
        // whole text is returned unchanged.
        out.append(text, last, text.length)
        return out.toString()
    }

    /**
     * $$ gives "$", $& the match, $1..$99 a group (empty when it did not take part); any other "$"
     * stays as it is.
     */
    private fun expand(matcher: Matcher, replacement: String): String {
        val out = StringBuilder()
        var i = 0
        while (i < replacement.length) {
            val c = replacement[i]
            // A "$" at the very end of the replacement has no character after it, so it is copied
            // literally.
            if (c != '$' || i + 1 >= replacement.length) {
                out.append(c)
                i++
                continue
            }
            val next = replacement[i + 1]
            when {
                next == '$' -> {
                    out.append('$')
                    i += 2
                }
                next == '&' -> {
                    out.append(matcher.group())
                    i += 2
                }
                next.isDigit() -> {
                    var group = next - '0'
                    var length = 2
                    // A two-digit group is used only when that group exists. With 3 groups, "$12"
                    // reads group 1 and the "2" is copied on the next pass.
                    if (i + 2 < replacement.length && replacement[i + 2].isDigit()) {
                        val two = group * 10 + (replacement[i + 2] - '0')
                        if (two in 1..matcher.groupCount()) {
                            group = two
                            length = 3
                        }
                    }
                    if (group in 1..matcher.groupCount()) {
                        out.append(matcher.group(group) ?: "")
                        i += length
                    } else {
                        out.append(c)
                        i++
                    }
                }
                else -> {
                    out.append(c)
                    i++
                }
            }
        }
        return out.toString()
    }
}
