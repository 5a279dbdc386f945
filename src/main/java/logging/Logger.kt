/*
 * Wraps Log.d with a fixed tag; each forTag call makes a new Logger.
 */
package logging

import android.util.Log

/** A tagged debug log. */
class Logger private constructor(private val tag: String) {
    fun log(message: String) {
        Log.d(tag, message)
    }

    companion object {
        @JvmStatic
        fun forTag(tag: String): Logger = Logger(tag)
    }
}
