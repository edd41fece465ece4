package app.microchip;

import android.bluetooth.BluetoothGattCharacteristic;

import app.bytes.HexDigitsKt;
import app.logging.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents the Microchip BLE module.
 */
public final class MicrochipDevice {

    /**
     * A config payload needs five bytes: switch count, relay count, then the sensor, accelerometer
     * and serial port flags.
     */
    private final byte minConfigLength = 5;
    /**
     * Smallest framed packet: start, sequence, command, two length digits and end. An empty
     * payload gives exactly 6 bytes.
     */
    private final byte minPacketLength = 6;
    /**
     * Config command, the ASCII 'U'. It is compared against packet[2] like the letter commands.
     */
    private final int configCommand = 0x55;

    private final byte startByte = 0x5B;
    private final byte endByte = 0x5D;

    // "0" character defines a missing / not-detected component
    private final byte emptyMarker = 0x30;

    // Holds the last sequence # that we received.
    private byte lastReceivedSequence;
    /**
     * Incremented before each send and kept in 0–15, so the first built packet carries 1.
     */
    private byte sendSequence;

    @Nullable
    private List<Switch2> switches;
    @Nullable
    private List<Relay> relays;
    @Nullable
    private SensorComponent sensorComponent;
    @Nullable
    private Accelerometer accelerometer;
    @Nullable
    private SerialPort serialPort;

    private final byte address;
    @NotNull
    private final BluetoothGattCharacteristic writeCharacteristic;
    @NotNull
    private final BluetoothGattCharacteristic readCharacteristic;
    @NotNull
    private final MicrochipDeviceCallback microchipDeviceCallback;
    private final DeviceComponentCallback componentCallback;


    public MicrochipDevice(
        byte address,
        @NotNull BluetoothGattCharacteristic readCharacteristic,
        @NotNull BluetoothGattCharacteristic writeCharacteristic,
        @NotNull MicrochipDeviceCallback microchipDeviceCallback
    ) {
        super();

        this.address = address;
        this.writeCharacteristic = writeCharacteristic;
        this.readCharacteristic = readCharacteristic;
        this.microchipDeviceCallback = microchipDeviceCallback;

        // Components report through this adapter, which forwards each event unchanged to the
        // device callback.
        componentCallback = new DeviceComponentCallback() {
            @Override
            public void onAccelerometer(@Nullable Float x, @Nullable Float y, @Nullable Float z) {
                MicrochipDevice.this.microchipDeviceCallback.onAccelerometer(x, y, z);
            }

            @Override
            public void onRelayChanged(byte index, Boolean state) {
                MicrochipDevice.this.microchipDeviceCallback.onRelayChanged(index, state);
            }

            @Override
            public void onSwitchChanged(byte index, Boolean state) {
                MicrochipDevice.this.microchipDeviceCallback.onSwitchChanged(index, state);
            }

            @Override
            public void onSerialDataReceived() {
                MicrochipDevice.this.microchipDeviceCallback.onSerialDataReceived();
            }

            @Override
            public void onTemperature(Float celsius) {
                MicrochipDevice.this.microchipDeviceCallback.onTemperature(celsius);
            }
        };

        // These are raw counts, not ASCII digits. Each flag is 1, which differs from the '0'
        // marker, so all three optional components are created.
        byte[] mockInit = {
            2,  // 2 switches
            1,  // 1 relay
            1,  // has sensor
            1,  // has accelerometer
            1   // has serial port
        };

        byte mockInitLength = 5;

        // Runs the config path at construction, so components exist before any config packet. The
        // switch and relay lists are then non-null, so a later config packet cannot change their
        // counts.
        handleConfig(mockInit, mockInitLength);
    }

    /**
     * The sequence must strictly rise and wraps only from 15 to 0. After 3, it rejects 3 and 2 and
     * accepts 4; after 15 it accepts 0. From the initial 0, a first packet numbered 0 is rejected.
     */
    private boolean acceptSequence(byte seq) {
        boolean proceed = ((seq > this.lastReceivedSequence)
            || (seq == 0 && this.lastReceivedSequence == 0xF));

        if (proceed) {
            this.lastReceivedSequence = seq;
        }

        return proceed;
    }

    /**
     * The payload starts at index 5, after start, sequence, command and two length digits. Callers
     * must check the length first, or this reads past the array.
     */
    private byte[] stripHeader(byte[] packet) {
        short length = readPayloadLength(packet);

        int start = 5;
        int end = start + length;
        byte[] noHeaderPacket = new byte[length];

        for (int b = start, j = 0; b < end; b++, j++) {
            noHeaderPacket[j] = packet[b];
        }

        return noHeaderPacket;
    }

    /**
     * Digits at indices 3 and 4 combine as high * 16 + low, so 1 and 10 give 26. An undecodable
     * digit counts as 0.
     */
    private short readPayloadLength(byte[] packet) {
        Byte highDigit = HexDigitsKt.fromHexDigit(packet[3]);
        byte high = (highDigit == null) ? (byte) 0 : highDigit;
        Byte lowDigit = HexDigitsKt.fromHexDigit(packet[4]);
        byte low = (lowDigit == null) ? (byte) 0 : lowDigit;
        return (short) ((high << 4) + low);
    }

    /**
     * Utility function to convert any bytes betwen startByte and endByte into a subarray.
     *
     * @param bytes    The entire data buffer.
     * @param startIdx start index to search from.
     * @param endIdx   end index to search from.
     */
    private void parseChunk(byte[] bytes, int startIdx, int endIdx) {
        Logger.info("parseChunk " + startIdx + " to " + endIdx);

        // The range is inclusive, so the packet keeps both brackets at its first and last index.
        byte[] packet = new byte[endIdx - startIdx + 1];

        // Copy chunk into packet.
        int index = 0;
        for (int i = startIdx; i <= endIdx; i++) {
            packet[index] = bytes[i];
            index++;
        }

        handlePacket(packet);
    }

    /**
     * Given raw byte packet, decode length & command and pass off to appropriate method for handling.
     *
     * @param packet Bytes read from the device.
     */
    private void handlePacket(byte[] packet) {
        Logger.info("Received packet");

        // Length check.
        if (packet.length < minPacketLength) {
            Logger.error("Packet less than minimum required length!");
            return;
        }

        // Payload check.
        short payloadLength = readPayloadLength(packet);
        // Total length minus the six framing bytes must equal the declared length. This also keeps
        // stripHeader inside the array.
        if (payloadLength != (short) (packet.length - minPacketLength)) {
            Logger.error("Packet payload length error.");
            return;
        }

        // Read command.
        byte cmd = packet[2];
        Byte sequenceDigit = HexDigitsKt.fromHexDigit(packet[1]);
        byte sequence = (sequenceDigit == null) ? (byte) 0 : sequenceDigit;
        byte[] payload = stripHeader(packet);

        // Sequence check.
        if (!acceptSequence(sequence)) {
            Logger.error("Invalid sequence number, expected > " + this.lastReceivedSequence);
            return;
        }

        // Pass the remaining packet off to the appropriate component for handling.
        if (cmd == 'L') {
            if (payload.length == 0) {
                Logger.error("Switch packet missing index.");
                return;
            }
            Byte switchDigit = HexDigitsKt.fromHexDigit(payload[0]);
            byte i = (switchDigit == null) ? (byte) 0 : switchDigit;
            Switch2 s = (this.switches != null && i >= 0 && i < this.switches.size())
                ? this.switches.get(i) : null;
            if (s != null) {
                s.processPacket(payload);
            }
        } else if (cmd == 'P') {
            if (payload.length == 0) {
                Logger.error("Relay packet missing index.");
                return;
            }
            Byte relayDigit = HexDigitsKt.fromHexDigit(payload[0]);
            byte i = (relayDigit == null) ? (byte) 0 : relayDigit;
            Relay r = (this.relays != null && i >= 0 && i < this.relays.size())
                ? this.relays.get(i) : null;
            if (r != null) {
                r.processPacket(payload);
            }
        } else if (cmd == 'T') {
            if (this.sensorComponent != null) this.sensorComponent.processPacket(payload);
        } else if (cmd == 'X') {
            if (this.accelerometer != null) this.accelerometer.processPacket(payload);
        } else if (cmd == 'S') {
            if (this.serialPort != null) this.serialPort.processData(payload);
        } else if (cmd == this.configCommand) {
            handleConfig(payload, payload.length);
        }
    }

    /**
     * Initializes components from Configuration packet.
     *
     * @param packet    The payload representing the remaining packet data after start byte, sequence
     *                  & command, length, and end byte are removed.
     * @param rawLength The pre-filtered packet length.
     */
    private void handleConfig(byte[] packet, int rawLength) {
        if (packet.length < minConfigLength) {
            Logger.error("Configuration packet length smaller than minimum allowed size.");
            return;
        }

        if (packet.length != rawLength) {
            Logger.error("Configuration packet length field mismatch.");
            return;
        }

        // Read in the configuration data.
        byte nSwitches = packet[0];
        byte nRelays = packet[1];

        // Create the Switch components.
        if (nSwitches > 0 && this.switches == null) {
            this.switches = new ArrayList<Switch2>();

            for (int i = 0; i < nSwitches; i++) {
                Switch2 s = new Switch2((byte) i, this.componentCallback);
                if (this.switches != null) {
                    this.switches.add(s);
                }
            }
        }

        // Create the Relay components.
        if (nRelays > 0 && this.relays == null) {
            this.relays = new ArrayList<Relay>();

            for (int i = 0; i < nRelays; i++) {
                Relay r = new Relay((byte) i, this.componentCallback);
                if (this.relays != null) {
                    this.relays.add(r);
                }
            }
        }

        // Create Sensor Component.
        if (packet[2] != this.emptyMarker) {
            this.sensorComponent = new SensorComponent(this.componentCallback);
        }

        // Create Accelerometer Component.
        if (packet[3] != this.emptyMarker) {
            this.accelerometer = new Accelerometer(this.componentCallback);
        }

        // Create Serial Port Component.
        if (packet[4] != this.emptyMarker) {
            this.serialPort = new SerialPort(this.componentCallback);
        }
    }

    @Nullable
    public final Switch2 getSwitch(int index) {
        if (this.switches == null) {
            return null;
        }

        // Only the upper bound returns null, so callers must pass a non-negative index.
        if (index >= ((this.switches != null) ? this.switches.size() : 0)) {
            return null;
        }

        return (this.switches != null) ? this.switches.get(index) : null;
    }

    /**
     * Discovers Start and End bytes contained by data, and passes sub-array to {@link #parseChunk(byte[], int, int)}
     *
     * @param data Raw bytes read from the device.
     */
    public final void preProcessPacket(@NotNull byte[] data) {
        Logger.info("preProcessPacket");

        int startIdx = -1;
        int endIdx = -1;

        // Start and end must both lie in this array, because the indices reset on each call. A
        // later '[' restarts the chunk, and a ']' before any '[' is ignored.
        for (int i = 0; i < data.length; ++i) {
            byte b = data[i];

            if (b == startByte) {
                startIdx = i;
            }

            if (b == endByte) {
                endIdx = i;
            }

            // Found a packet that needs parsed.
            if (startIdx >= 0 && endIdx > startIdx) {
                parseChunk(data, startIdx, endIdx);
                startIdx = -1;
                endIdx = -1;
            }
        }
    }

    /**
     * Creates a packet to be sent to the device.
     *
     * @param payload Body of packet which is wrapped in brackets, e.g. [{header}{payload}]
     * @param command Command byte, which determines how the Microchip module handles the payload body block.
     * @return Bytes representing packet in format {@link #startByte} {header / payload} {@link #endByte},
     *         or null if the packet is shorter than the minimum packet length.
     */
    @Nullable
    public final byte[] buildPacket(@NotNull byte[] payload, byte command) {
        // Wraps 15 to 0, since 16 % 16 = 0.
        this.sendSequence = (byte) (++this.sendSequence % 16);

        // Header block. Sequence number.
        Byte seqDigit = HexDigitsKt.toHexDigit(sendSequence);
        byte seq = (seqDigit == null) ? (byte) 0 : seqDigit;

        // Header. Payload length.
        byte[] len = new byte[2];

        // The length goes out as two digits, high then low, so 26 bytes gives 1 and 10.
        if (payload.length < 16) {
            Byte high = HexDigitsKt.toHexDigit((byte) 0x0);
            len[0] = (high == null) ? (byte) 0 : high;
            Byte low = HexDigitsKt.toHexDigit((byte) payload.length);
            len[1] = (low == null) ? (byte) 0 : low;
        } else {
            Byte high = HexDigitsKt.toHexDigit((byte) (payload.length / 16));
            len[0] = (high == null) ? (byte) 0 : high;
            Byte low = HexDigitsKt.toHexDigit((byte) (payload.length % 16));
            len[1] = (low == null) ? (byte) 0 : low;
        }

        // Build packet.
        byte[] startBytes = "[".getBytes(StandardCharsets.US_ASCII);
        byte[] endBytes = "]".getBytes(StandardCharsets.US_ASCII);

        byte[] packet = ArraysKt.plus(
            ArraysKt.plus(
                ArraysKt.plus(
                    ArraysKt.plus(
                        ArraysKt.plus(
                            ArraysKt.plus(new byte[0], startBytes),
                            seq
                        ),
                        command
                    ),
                    len
                ),
                payload
            ),
            endBytes
        );

        // Minimum packet size check.
        if (packet.length < this.minPacketLength) {
            Logger.error("sendPacket size was less than required minimum.");
            return null;
        }

        return packet;
    }

    public final SerialPort getSerialPort() {
        return this.serialPort;
    }
}
