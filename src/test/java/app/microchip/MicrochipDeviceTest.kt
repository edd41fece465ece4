package app.microchip

import android.bluetooth.BluetoothGattCharacteristic
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.UUID

/** The board's packet codec with its components: what it decodes, what it rejects, what it sends. */
class MicrochipDeviceTest {
    private val events = mutableListOf<String>()
    private lateinit var device: MicrochipDevice

    private val callback = object : MicrochipDeviceCallback {
        override fun onSwitchChanged(index: Int, state: Boolean?) { events += "switch $index $state" }
        override fun onRelayChanged(index: Int, state: Boolean?) { events += "button $index $state" }
        override fun onSerialDataReceived() { events += "serial ${device.serialPort.asciiText()} | ${device.serialPort.hexText()}" }
        override fun onAccelerometer(x: Float?, y: Float?, z: Float?) { events += "accel $x $y $z" }
        override fun onTemperature(celsius: Float?) { events += "temp $celsius" }
    }

    @Before
    fun setUp() {
        val read = BluetoothGattCharacteristic(UUID.randomUUID(), 0x10, 0)
        val write = BluetoothGattCharacteristic(UUID.randomUUID(), 0x08, 0)
        device = MicrochipDevice(0, read, write, callback)
    }

    private fun receive(vararg notifications: String) =
        notifications.forEach { device.preProcessPacket(it.toByteArray(Charsets.US_ASCII)) }

    private fun ascii(bytes: ByteArray?) = bytes?.toString(Charsets.US_ASCII)

    @Test
    fun decodesEveryPacketKindTheBoardSends() {
        receive(
            "[1L0201][2L0210]",    // two packets in one notification: LED 1 on, LED 2 off
            "[3P0201]",             // push button pressed
            "[4T04C409]",           // 0x09C4 = 2500 hundredths of a degree
            "[5X0C640006FF0000]",   // x 0x0064, y 0xFF06, z 0
            "[6S0848695B5D]"        // "Hi[]": brackets travel as hex digits
        )
        assertEquals(
            listOf("switch 0 true", "switch 1 false", "button 0 true", "temp 25.0", "accel 1.0 -2.5 0.0",
                "serial Hi[] | 48 69 5B 5D"),
            events
        )
        receive("[7S044F4B]")
        assertEquals(listOf("Hi[]", "OK"), device.serialPort.asciiLines())
        assertEquals(listOf("48 69 5B 5D", "4F 4B"), device.serialPort.hexLines())
        device.serialPort.clear()
        assertEquals(emptyList<String>(), device.serialPort.asciiLines())
    }

    @Test
    fun rejectsMalformedPackets() {
        receive(
            "[0L0201]",         // a first sequence number of 0 is not above the initial 0
            "[1L0301]",         // declared length 3, two payload bytes
            "[1]",              // shorter than a frame
            "[1L03011]",        // three bytes for a two-byte switch payload
            "[2X0400000000]",   // four bytes for a twelve-byte accelerometer payload
            "[3S03486]",        // serial payload of odd length
            "[4S0448ZZ]"        // serial payload that is not hex
        )
        assertEquals(emptyList<String>(), events)
        receive("[5L0211]", "[5L0210]", "[4L0210]") // a repeated or lower sequence number is dropped
        assertEquals(listOf("switch 1 true"), events)
    }

    @Test
    fun buildsThePacketsTheAppSends() {
        val led = device.getSwitch(0)!!
        assertNull(led.getSendPacket(null))
        led.setState(true)
        assertEquals("[1L0201]", ascii(device.buildPacket(led.getSendPacket(null)!!, 'L'.code.toByte())))
        led.setState(false)
        assertEquals("[2L0200]", ascii(device.buildPacket(led.getSendPacket(null)!!, 'L'.code.toByte())))

        val port = device.serialPort
        assertEquals("[3S0848695B5D]", ascii(device.buildPacket(port.asciiPayload("Hi[]")!!, 'S'.code.toByte())))
        assertEquals("0486", ascii(port.hexPayload("4 86")))
        assertNull(port.hexPayload("48 6G"))
        // 127 bytes fill the two length digits (254 = "FE"); one more is refused, not sent wrong.
        val longest = device.buildPacket(port.asciiPayload("a".repeat(127))!!, 'S'.code.toByte())!!
        assertEquals("[4SFE", ascii(longest.copyOfRange(0, 5)))
        assertEquals(260, longest.size)
        assertNull(port.asciiPayload("a".repeat(128)))
        assertNull(port.asciiPayload(""))
    }
}
