package app.bytes

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import kotlin.math.roundToInt

/**
 * Context helpers, static from Java (ContextUtils.dpToPx(context, 2)) and Kotlin
 * (ContextUtils.isOnline(context)). Kotlin screens also use the extensions in ContextExtensions.kt.
 */
object ContextUtils {

    /** True while the active network offers internet access. */
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = isOnline(context)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

    /** Puts text on the clipboard as plain text; the caller confirms it to the user. */
    @JvmStatic
    @JvmOverloads
    fun copyToClipboard(context: Context, text: String, label: String? = null) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
