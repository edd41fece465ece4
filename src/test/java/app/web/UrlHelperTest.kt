/*
 * Checks UrlHelper on Robolectric under a plain Application. External links lose only the in_app
 * query parameter, and each bundled page URL names a file that exists among the app's assets.
 */
package app.web

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrlHelperTest {

    private fun external(url: String) = UrlHelper.toExternalUri(Uri.parse(url)).toString()

    @Test
    fun externalUriDropsOnlyTheInAppMarker() {
        // The in_app=true pair is removed from between the others, whose order is kept. A URI
        // without a query comes back unchanged.
        assertEquals("https://example.com/a?x=1&y=2", external("https://example.com/a?x=1&in_app=true&y=2"))
        assertEquals("mailto:someone@example.com", external("mailto:someone@example.com"))
    }

    @Test
    fun eachPageShipsWithTheApp() {
        val assets = RuntimeEnvironment.getApplication().assets
        for (url in listOf(UrlHelper.aboutUrl, UrlHelper.appPrivacyPolicy, UrlHelper.learningResources)) {
            // open() throws when the asset is missing. The part of the path after /android_asset/
            // is the asset name, and close() releases the stream.
            assets.open(Uri.parse(url).path!!.removePrefix("/android_asset/")).close()
        }
    }
}
