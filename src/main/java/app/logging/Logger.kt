package app.logging

import timber.log.Timber

/**
 * The app's debug log, over Timber (lines show once a tree is planted). Static from Java as well:
 * Logger.info("...").
 */
object Logger {

    @JvmStatic
    fun debug(message: String) = Timber.d(message)

    @JvmStatic
    fun info(message: String) = Timber.i(message)

    @JvmStatic
    fun warn(message: String) = Timber.w(message)

    @JvmStatic
    fun error(message: String) = Timber.e(message)

    @JvmStatic
    fun error(throwable: Throwable, message: String) = Timber.e(throwable, message)

    /** A plain line, at debug level. */
    @JvmStatic
    fun log(message: String) = Timber.d(message)
}
