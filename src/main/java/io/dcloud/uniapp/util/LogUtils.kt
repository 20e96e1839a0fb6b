/*
 * Wraps Android Log with default tags, a debug-only gate on d, and a helper that renders a
 * throwable chain to text. Overloads without a tag forward to the tagged versions under LOGTAG,
 * and warnings that carry a throwable go under EXCEPTION_TAG.
 */
package io.dcloud.uniapp.util

import android.util.Log
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

object LogUtils {
    private const val LOGTAG = "DCloud_LOG"
    private const val EXCEPTION_TAG = "DCloud_Exception"
    private const val MSC_TAG = "DCloud_"
    fun i(pTag: String?, pMsg: String?) {
        if (pMsg != null) {
            Log.i(pTag, pMsg)
        }
    }

    fun e(pTag: String?, pMsg: String?) {
        // A null message throws NullPointerException here, unlike i, which skips it.
        Log.e(pTag, pMsg!!)
    }

    fun w(pMsg: String?, pTr: Throwable?) {
        // The trace goes to standard error as well as to the log.
        pTr?.printStackTrace()
        Log.w(EXCEPTION_TAG, pMsg, pTr)
    }

    fun w(tag: String?, pMsg: String) {
        Log.w(tag, pMsg)
    }

    fun w(pTr: Throwable?) {
        w("", pTr)
    }

    fun d(pTag: String?, pMsg: String?) {
        // When DEBUG is off nothing is logged and a null message is ignored; when DEBUG is on, a
        // null message throws.
        if (APKConfig.DEBUG) {
            Log.d(pTag, pMsg!!)
        }
    }

    fun d(pMsg: String?) {
        d(LOGTAG, pMsg)
    }

    fun d(pTag: String?, vararg msg: Any?) {
        // Each argument is appended with a trailing semicolon, so ("a", 1, null) becomes
        // "a;1;null;". The string is built even when DEBUG is off.
        val sBuf = StringBuffer()
        for (str in msg) {
            sBuf.append(str).append(";")
        }
        d(pTag, sBuf.toString())
    }

    fun e(pMsg: String?) {
        e(LOGTAG, pMsg)
    }

    fun i(pMsg: String?) {
        i(LOGTAG, pMsg)
    }

    /**
     * Used to convert an exception to a String
     *
     * @param e
     * Exception instance
     * @return Returns a concatenation of exception and nested Throwable
     * exceptions
     */
    fun getStackTrace(e: Throwable): String {
        val buf = StringWriter()
        val out = PrintWriter(buf)
        try {
            // Writes the top trace, then the full trace of each cause in turn down the chain.
            e.printStackTrace(out)
            var next = e.cause
            while (next != null) {
                next.printStackTrace(out)
                next = next.cause
            }
            out.flush()
            buf.flush()
        } finally {
            try {
                buf.close()
            } catch (dontCare: IOException) {
                dontCare.printStackTrace()
            }
            out.close()
        }
        // Closing a StringWriter has no effect, so its contents can still be read here.
        return buf.toString()
    }
}
