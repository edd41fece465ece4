package app.scan

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.di.LoggerModule
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket

/**
 * The newsletter sign-up, through LoggerModule's Retrofit client, against the list-server stand-in
 * (stubs/ListServer.java, started here as its own process): every outcome reaches the card's LiveData.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanViewModelSignupTest {

    companion object {
        private var server: Process? = null
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startListServer() {
            ListServerProcess.start().let { (process, listening) -> server = process; port = listening }
        }

        @AfterClass
        @JvmStatic
        fun stopListServer() {
            server?.destroy()
        }
    }

    private fun signUp(email: String, baseUrl: String = "http://127.0.0.1:$port/3.0/",
                       apiKey: String? = null): RegistrationResult? {
        val settings = LoggerModule.loadSettings()
        settings.setProperty("base_url", baseUrl)
        apiKey?.let { settings.setProperty("api_key", it) }
        val viewModel = ScanViewModel(RuntimeEnvironment.getApplication(),
            LoggerModule.create(settings).get())
        runBlocking { viewModel.addUserToNewsletter(email).join() }
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.signupResult.value
    }

    @Test
    fun newAddressSucceedsAndTheSameAddressAgainIsAlreadySignedUp() {
        assertEquals(RegistrationResult.Success, signUp("first.reader@example.com"))
        assertEquals(RegistrationResult.AlreadySignedUp, signUp("First.Reader@example.com"))
    }

    @Test
    fun serverErrorAndNoNetworkAreFailures() {
        // The server refuses the key: an error whose title is not "Member Exists".
        assertEquals(RegistrationResult.Failure, signUp("second.reader@example.com", apiKey = "wrong-key"))
        // Nothing listens on the address: the connection fails before any answer.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(RegistrationResult.Failure,
            signUp("third.reader@example.com", baseUrl = "http://127.0.0.1:$closedPort/3.0/"))
    }
}
