package app.scan

import app.di.LoggerModule
import java.io.File
import java.net.ServerSocket

/** The newsletter tests' list server: the stand-in stubs/ListServer.java as its own process on a free port. */
object ListServerProcess {
    fun start(): Pair<Process, Int> {
        val port = ServerSocket(0).use { it.localPort }
        val settings = LoggerModule.loadSettings()
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/ListServer.java", port.toString(),
            settings.getProperty("list_id"), settings.getProperty("api_key"))
            .redirectErrorStream(true).start()
        // The stand-in prints one line once it listens.
        server.inputStream.bufferedReader().readLine()
        return server to port
    }
}
