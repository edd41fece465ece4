package app.scan

import app.di.MailChimpModule
import java.io.File
import java.net.URI

/** The newsletter tests' list server: the stand-in stubs/ListServer.java as its own process, on the address newsletter.properties names. */
object ListServerProcess {
    fun start(apiKey: String? = null): Process {
        val settings = MailChimpModule.loadSettings()
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/ListServer.java", URI(settings.getProperty("base_url")).port.toString(),
            settings.getProperty("list_id"), apiKey ?: settings.getProperty("api_key"))
            .redirectErrorStream(true).start()
        // The stand-in prints one line once it listens.
        server.inputStream.bufferedReader().readLine()
        return server
    }
}
