package app.web

import android.net.Uri

/**
 * Addresses of the pages the app shows in web views. The pages ship with the app
 * (src/main/assets); their addresses carry the in-app marker query, which only the app's own
 * view wants.
 */
object UrlHelper {

    private const val IN_APP_PARAMETER = "in_app"

    private const val PAGES = "file:///android_asset/"

    val aboutUrl: String = "${PAGES}about.html?$IN_APP_PARAMETER=true"

    val appPrivacyPolicy: String = "${PAGES}privacy_policy.html?$IN_APP_PARAMETER=true"

    val learningResources: String = "${PAGES}learning_resources.html?$IN_APP_PARAMETER=true"

    val acknowledgementsUrl: String = "${PAGES}acknowledgements.html?$IN_APP_PARAMETER=true"

    /**
     * The address to hand to another app for a link that leaves the app's web view: the same
     * address without the in-app marker query parameter, the other parameters kept in order.
     */
    fun toExternalUri(uri: Uri): Uri {
        if (!uri.isHierarchical || uri.getQueryParameter(IN_APP_PARAMETER) == null) {
            return uri
        }
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (name != IN_APP_PARAMETER) {
                uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
            }
        }
        return builder.build()
    }
}
