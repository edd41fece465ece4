/*
 * Turns GATT UUIDs into readable names for services, characteristics and descriptors. The static
 * initializer builds three name tables once, from four-hex-digit short codes that expandShortUuid
 * widens into full 128-bit UUIDs, so the keys match UUIDs that arrive from a device in full form.
 * serviceName, characteristicName and descriptorName each read only their own table. When a UUID
 * has no entry they fall back to its canonical string, so none of them returns null for a non-null
 * argument. All state is static and fixed once class initialization ends, and the singleton
 * instance holds none of it.
 */
package ble.gatt;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import java.util.Map;
import java.util.UUID;

/**
 * Final, with a private constructor, so no outside code can subclass or construct it. The shared
 * instance and the static methods are everything a caller can reach; every table is a static
 * field, so all callers see the same data.
 */
public final class GattUuids {

    /**
     * Its initializer comes before the static block in source order, so it is assigned before the
     * block runs. The block calls expandShortUuid through it, but that method is static, so the
     * calls read no per-instance state and would give the same keys if called on the class
     * directly.
     */
    public static final GattUuids instance = new GattUuids();

    /**
     * Holds the full UUID for short code 2902, built by the same expansion the tables use. It
     * therefore equals the descriptor-table key named Client Characteristic Configuration, and an
     * equals check against it matches a descriptor UUID reported in full 128-bit form.
     */
    private static final UUID clientCharacteristicConfig;
    /**
     * Maps full service UUIDs to display names. UUID equality compares both 64-bit halves, so a
     * lookup finds an entry only when the caller passes the expanded 128-bit UUID; a bare 16-bit
     * value has no entry.
     */
    private static final Map<UUID, String> serviceNames;
    /**
     * Maps full characteristic UUIDs to display names. Keys are UUID objects, not strings, so the
     * letter case of the source short code does not matter once it is parsed.
     */
    private static final Map<UUID, String> characteristicNames;
    /**
     * Maps full descriptor UUIDs to display names; its short codes all sit in the 29xx range. It
     * is kept separate from the characteristic table, so a descriptor UUID passed to
     * characteristicName falls back to its raw string even though this table names it.
     */
    private static final Map<UUID, String> descriptorNames;

    static {
        // The first step of class initialization. Every expandShortUuid call here and in the
        // tables below runs exactly once, when the class is first used. A code that is not valid
        // hex would make UUID.fromString throw inside this block; the class would then fail to
        // initialize with ExceptionInInitializerError, and every later use of it would fail too.
        clientCharacteristicConfig = instance.expandShortUuid("2902");
        // mapOf builds the map from key-value pairs made by TuplesKt.to. If two pairs ever
        // expanded to the same key, the map would keep the later pair's name. Source order of the
        // pairs otherwise has no effect on lookup. Example: the pair for "180F" is keyed by
        // 0000180F-0000-1000-8000-00805F9B34FB, which serviceName maps to Battery Service.
        serviceNames = MapsKt.mapOf(
                TuplesKt.to(instance.expandShortUuid("1800"), "Generic Access"),
                TuplesKt.to(instance.expandShortUuid("1811"), "Alert Notification Service"),
                TuplesKt.to(instance.expandShortUuid("1815"), "Automation IO"),
                TuplesKt.to(instance.expandShortUuid("180F"), "Battery Service"),
                TuplesKt.to(instance.expandShortUuid("183B"), "Binary Sensor"),
                TuplesKt.to(instance.expandShortUuid("1810"), "Blood Pressure"),
                TuplesKt.to(instance.expandShortUuid("181B"), "Body Composition"),
                TuplesKt.to(instance.expandShortUuid("181E"), "Bond Management Service"),
                TuplesKt.to(instance.expandShortUuid("181F"), "Continuous Glucose Monitoring"),
                TuplesKt.to(instance.expandShortUuid("1805"), "Current Time Service"),
                TuplesKt.to(instance.expandShortUuid("1818"), "Cycling Power"),
                TuplesKt.to(instance.expandShortUuid("1816"), "Cycling Speed and Cadence"),
                TuplesKt.to(instance.expandShortUuid("180A"), "Device Information"),
                TuplesKt.to(instance.expandShortUuid("183C"), "Emergency Configuration"),
                TuplesKt.to(instance.expandShortUuid("181A"), "Environmental Sensing"),
                TuplesKt.to(instance.expandShortUuid("1826"), "Fitness Machine"),
                TuplesKt.to(instance.expandShortUuid("1801"), "Generic Attribute"),
                TuplesKt.to(instance.expandShortUuid("1808"), "Glucose"),
                TuplesKt.to(instance.expandShortUuid("1809"), "Health Thermometer"),
                TuplesKt.to(instance.expandShortUuid("180D"), "Heart Rate"),
                TuplesKt.to(instance.expandShortUuid("1823"), "HTTP Proxy"),
                TuplesKt.to(instance.expandShortUuid("1812"), "Human Interface Device"),
                TuplesKt.to(instance.expandShortUuid("1802"), "Immediate Alert"),
                TuplesKt.to(instance.expandShortUuid("1821"), "Indoor Positioning"),
                TuplesKt.to(instance.expandShortUuid("183A"), "Insulin Delivery"),
                TuplesKt.to(instance.expandShortUuid("1820"), "Internet Protocol Support Service"),
                TuplesKt.to(instance.expandShortUuid("1803"), "Link Loss"),
                TuplesKt.to(instance.expandShortUuid("1819"), "Location and Navigation"),
                TuplesKt.to(instance.expandShortUuid("1827"), "Mesh Provisioning Service"),
                TuplesKt.to(instance.expandShortUuid("1828"), "Mesh Proxy Service"),
                TuplesKt.to(instance.expandShortUuid("1807"), "Next DST Change Service"),
                TuplesKt.to(instance.expandShortUuid("1825"), "Object Transfer Service"),
                TuplesKt.to(instance.expandShortUuid("180E"), "Phone Alert Status Service"),
                TuplesKt.to(instance.expandShortUuid("1822"), "Pulse Oximeter Service"),
                TuplesKt.to(instance.expandShortUuid("1829"), "Reconnection Configuration"),
                TuplesKt.to(instance.expandShortUuid("1806"), "Reference Time Update Service"),
                TuplesKt.to(instance.expandShortUuid("1814"), "Running Speed and Cadence"),
                TuplesKt.to(instance.expandShortUuid("1813"), "Scan Parameters"),
                TuplesKt.to(instance.expandShortUuid("1824"), "Transport Discovery"),
                TuplesKt.to(instance.expandShortUuid("1804"), "Tx Power"),
                TuplesKt.to(instance.expandShortUuid("181C"), "User Data"),
                TuplesKt.to(instance.expandShortUuid("181D"), "Weight Scale"));
        // Built the same way as the service table, but keyed by characteristic codes.
        // UUID.fromString parses hex digits regardless of case, so a code written with a lowercase
        // letter gives the same key as its uppercase form. Example: "2A37" becomes
        // 00002A37-0000-1000-8000-00805F9B34FB, and characteristicName on that UUID returns Heart
        // Rate Measurement.
        characteristicNames = MapsKt.mapOf(
                TuplesKt.to(instance.expandShortUuid("2A7E"), "Aerobic Heart Rate Lower Limit"),
                TuplesKt.to(instance.expandShortUuid("2A84"), "Aerobic Heart Rate Upper Limit"),
                TuplesKt.to(instance.expandShortUuid("2A7F"), "Aerobic Threshold"),
                TuplesKt.to(instance.expandShortUuid("2A80"), "Age"),
                TuplesKt.to(instance.expandShortUuid("2A5A"), "Aggregate"),
                TuplesKt.to(instance.expandShortUuid("2A43"), "Alert Category ID"),
                TuplesKt.to(instance.expandShortUuid("2A42"), "Alert Category ID Bit Mask"),
                TuplesKt.to(instance.expandShortUuid("2A06"), "Alert Level"),
                TuplesKt.to(instance.expandShortUuid("2A44"), "Alert Notification Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A3F"), "Alert Status"),
                TuplesKt.to(instance.expandShortUuid("2AB3"), "Altitude"),
                TuplesKt.to(instance.expandShortUuid("2A81"), "Anaerobic Heart Rate Lower Limit"),
                TuplesKt.to(instance.expandShortUuid("2A82"), "Anaerobic Heart Rate Upper Limit"),
                TuplesKt.to(instance.expandShortUuid("2A83"), "Anaerobic Threshold"),
                TuplesKt.to(instance.expandShortUuid("2A58"), "Analog"),
                TuplesKt.to(instance.expandShortUuid("2A59"), "Analog Output"),
                TuplesKt.to(instance.expandShortUuid("2A73"), "Apparent Wind Direction"),
                TuplesKt.to(instance.expandShortUuid("2A72"), "Apparent Wind Speed"),
                TuplesKt.to(instance.expandShortUuid("2A01"), "Appearance"),
                TuplesKt.to(instance.expandShortUuid("2AA3"), "Barometric Pressure Trend"),
                TuplesKt.to(instance.expandShortUuid("2A19"), "Battery Level"),
                TuplesKt.to(instance.expandShortUuid("2A1B"), "Battery Level State"),
                TuplesKt.to(instance.expandShortUuid("2A1A"), "Battery Power State"),
                TuplesKt.to(instance.expandShortUuid("2A49"), "Blood Pressure Feature"),
                TuplesKt.to(instance.expandShortUuid("2A35"), "Blood Pressure Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A9B"), "Body Composition Feature"),
                TuplesKt.to(instance.expandShortUuid("2A9C"), "Body Composition Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A38"), "Body Sensor Location"),
                TuplesKt.to(instance.expandShortUuid("2AA4"), "Bond Management Control Point"),
                TuplesKt.to(instance.expandShortUuid("2AA5"), "Bond Management Features"),
                TuplesKt.to(instance.expandShortUuid("2A22"), "Boot Keyboard Input Report"),
                TuplesKt.to(instance.expandShortUuid("2A32"), "Boot Keyboard Output Report"),
                TuplesKt.to(instance.expandShortUuid("2A33"), "Boot Mouse Input Report"),
                TuplesKt.to(instance.expandShortUuid("2B2B"), "BSS Control Point"),
                TuplesKt.to(instance.expandShortUuid("2B2C"), "BSS Response"),
                TuplesKt.to(instance.expandShortUuid("2AA6"), "Central Address Resolution"),
                TuplesKt.to(instance.expandShortUuid("2AA8"), "CGM Feature"),
                TuplesKt.to(instance.expandShortUuid("2AA7"), "CGM Measurement"),
                TuplesKt.to(instance.expandShortUuid("2AAB"), "CGM Session Run Time"),
                TuplesKt.to(instance.expandShortUuid("2AAA"), "CGM Session Start Time"),
                TuplesKt.to(instance.expandShortUuid("2AAC"), "CGM Specific Ops Control Point"),
                TuplesKt.to(instance.expandShortUuid("2AA9"), "CGM Status"),
                TuplesKt.to(instance.expandShortUuid("2B29"), "Client Supported Features"),
                TuplesKt.to(instance.expandShortUuid("2ACE"), "Cross Trainer Data"),
                TuplesKt.to(instance.expandShortUuid("2A5C"), "CSC Feature"),
                TuplesKt.to(instance.expandShortUuid("2A5B"), "CSC Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A2B"), "Current Time"),
                TuplesKt.to(instance.expandShortUuid("2A66"), "Cycling Power Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A65"), "Cycling Power Feature"),
                TuplesKt.to(instance.expandShortUuid("2A63"), "Cycling Power Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A64"), "Cycling Power Vector"),
                TuplesKt.to(instance.expandShortUuid("2A99"), "Database Change Increment"),
                TuplesKt.to(instance.expandShortUuid("2B2A"), "Database Hash"),
                TuplesKt.to(instance.expandShortUuid("2A85"), "Date of Birth"),
                TuplesKt.to(instance.expandShortUuid("2A86"), "Date of Threshold Assessment"),
                TuplesKt.to(instance.expandShortUuid("2A08"), "Date Time"),
                TuplesKt.to(instance.expandShortUuid("2AED"), "Date UTC"),
                TuplesKt.to(instance.expandShortUuid("2A0A"), "Day Date Time"),
                TuplesKt.to(instance.expandShortUuid("2A09"), "Day of Week"),
                TuplesKt.to(instance.expandShortUuid("2A7D"), "Descriptor Value Changed"),
                TuplesKt.to(instance.expandShortUuid("2A00"), "Device Name"),
                TuplesKt.to(instance.expandShortUuid("2A7B"), "Dew Point"),
                TuplesKt.to(instance.expandShortUuid("2A56"), "Digital"),
                TuplesKt.to(instance.expandShortUuid("2A57"), "Digital Output"),
                TuplesKt.to(instance.expandShortUuid("2A0D"), "DST Offset"),
                TuplesKt.to(instance.expandShortUuid("2A6C"), "Elevation"),
                TuplesKt.to(instance.expandShortUuid("2A87"), "Email Address"),
                TuplesKt.to(instance.expandShortUuid("2B2D"), "Emergency ID"),
                TuplesKt.to(instance.expandShortUuid("2B2E"), "Emergency Text"),
                TuplesKt.to(instance.expandShortUuid("2A0B"), "Exact Time 100"),
                TuplesKt.to(instance.expandShortUuid("2A0C"), "Exact Time 256"),
                TuplesKt.to(instance.expandShortUuid("2A88"), "Fat Burn Heart Rate Lower Limit"),
                TuplesKt.to(instance.expandShortUuid("2A89"), "Fat Burn Heart Rate Upper Limit"),
                TuplesKt.to(instance.expandShortUuid("2A26"), "Firmware Revision String"),
                TuplesKt.to(instance.expandShortUuid("2A8A"), "First Name"),
                TuplesKt.to(instance.expandShortUuid("2AD9"), "Fitness Machine Control Point"),
                TuplesKt.to(instance.expandShortUuid("2ACC"), "Fitness Machine Feature"),
                TuplesKt.to(instance.expandShortUuid("2ADA"), "Fitness Machine Status"),
                TuplesKt.to(instance.expandShortUuid("2A8B"), "Five Zone Heart Rate Limits"),
                TuplesKt.to(instance.expandShortUuid("2AB2"), "Floor Number"),
                TuplesKt.to(instance.expandShortUuid("2A8C"), "Gender"),
                TuplesKt.to(instance.expandShortUuid("2A51"), "Glucose Feature"),
                TuplesKt.to(instance.expandShortUuid("2A18"), "Glucose Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A34"), "Glucose Measurement Context"),
                TuplesKt.to(instance.expandShortUuid("2A74"), "Gust Factor"),
                TuplesKt.to(instance.expandShortUuid("2A27"), "Hardware Revision String"),
                TuplesKt.to(instance.expandShortUuid("2A39"), "Heart Rate Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A8D"), "Heart Rate Max"),
                TuplesKt.to(instance.expandShortUuid("2A37"), "Heart Rate Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A7A"), "Heat Index"),
                TuplesKt.to(instance.expandShortUuid("2A8E"), "Height"),
                TuplesKt.to(instance.expandShortUuid("2A4C"), "HID Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A4A"), "HID Information"),
                TuplesKt.to(instance.expandShortUuid("2A8F"), "Hip Circumference"),
                TuplesKt.to(instance.expandShortUuid("2ABA"), "HTTP Control Point"),
                TuplesKt.to(instance.expandShortUuid("2AB9"), "HTTP Entity Body"),
                TuplesKt.to(instance.expandShortUuid("2AB7"), "HTTP Headers"),
                TuplesKt.to(instance.expandShortUuid("2AB8"), "HTTP Status Code"),
                TuplesKt.to(instance.expandShortUuid("2ABB"), "HTTPS Security"),
                TuplesKt.to(instance.expandShortUuid("2A6F"), "Humidity"),
                TuplesKt.to(instance.expandShortUuid("2B22"), "IDD Annunciation Status"),
                TuplesKt.to(instance.expandShortUuid("2B25"), "IDD Command Control Point"),
                TuplesKt.to(instance.expandShortUuid("2B26"), "IDD Command Data"),
                TuplesKt.to(instance.expandShortUuid("2B23"), "IDD Features"),
                TuplesKt.to(instance.expandShortUuid("2B28"), "IDD History Data"),
                TuplesKt.to(instance.expandShortUuid("2B27"), "IDD Record Access Control Point"),
                TuplesKt.to(instance.expandShortUuid("2B21"), "IDD Status"),
                TuplesKt.to(instance.expandShortUuid("2B20"), "IDD Status Changed"),
                TuplesKt.to(instance.expandShortUuid("2B24"), "IDD Status Reader Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A2A"), "IEEE 11073-20601 Regulatory Certification Data List"),
                TuplesKt.to(instance.expandShortUuid("2AD2"), "Indoor Bike Data"),
                TuplesKt.to(instance.expandShortUuid("2AAD"), "Indoor Positioning Configuration"),
                TuplesKt.to(instance.expandShortUuid("2A36"), "Intermediate Cuff Pressure"),
                TuplesKt.to(instance.expandShortUuid("2A1E"), "Intermediate Temperature"),
                TuplesKt.to(instance.expandShortUuid("2A77"), "Irradiance"),
                TuplesKt.to(instance.expandShortUuid("2AA2"), "Language"),
                TuplesKt.to(instance.expandShortUuid("2A90"), "Last Name"),
                TuplesKt.to(instance.expandShortUuid("2AAE"), "Latitude"),
                TuplesKt.to(instance.expandShortUuid("2A6B"), "LN Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A6A"), "LN Feature"),
                TuplesKt.to(instance.expandShortUuid("2AB1"), "Local East Coordinate"),
                TuplesKt.to(instance.expandShortUuid("2AB0"), "Local North Coordinate"),
                TuplesKt.to(instance.expandShortUuid("2A0F"), "Local Time Information"),
                TuplesKt.to(instance.expandShortUuid("2A67"), "Location and Speed Characteristic"),
                TuplesKt.to(instance.expandShortUuid("2AB5"), "Location Name"),
                TuplesKt.to(instance.expandShortUuid("2AAF"), "Longitude"),
                TuplesKt.to(instance.expandShortUuid("2A2C"), "Magnetic Declination"),
                TuplesKt.to(instance.expandShortUuid("2AA0"), "Magnetic Flux Density - 2D"),
                TuplesKt.to(instance.expandShortUuid("2AA1"), "Magnetic Flux Density - 3D"),
                TuplesKt.to(instance.expandShortUuid("2A29"), "Manufacturer Name String"),
                TuplesKt.to(instance.expandShortUuid("2A91"), "Maximum Recommended Heart Rate"),
                TuplesKt.to(instance.expandShortUuid("2A21"), "Measurement Interval"),
                TuplesKt.to(instance.expandShortUuid("2A24"), "Model Number String"),
                TuplesKt.to(instance.expandShortUuid("2A68"), "Navigation"),
                TuplesKt.to(instance.expandShortUuid("2A3E"), "Network Availability"),
                TuplesKt.to(instance.expandShortUuid("2A46"), "New Alert"),
                TuplesKt.to(instance.expandShortUuid("2AC5"), "Object Action Control Point"),
                TuplesKt.to(instance.expandShortUuid("2AC8"), "Object Changed"),
                TuplesKt.to(instance.expandShortUuid("2AC1"), "Object First-Created"),
                TuplesKt.to(instance.expandShortUuid("2AC3"), "Object ID"),
                TuplesKt.to(instance.expandShortUuid("2AC2"), "Object Last-Modified"),
                TuplesKt.to(instance.expandShortUuid("2AC6"), "Object List Control Point"),
                TuplesKt.to(instance.expandShortUuid("2AC7"), "Object List Filter"),
                TuplesKt.to(instance.expandShortUuid("2ABE"), "Object Name"),
                TuplesKt.to(instance.expandShortUuid("2AC4"), "Object Properties"),
                TuplesKt.to(instance.expandShortUuid("2AC0"), "Object Size"),
                TuplesKt.to(instance.expandShortUuid("2ABF"), "Object Type"),
                TuplesKt.to(instance.expandShortUuid("2ABD"), "OTS Feature"),
                TuplesKt.to(instance.expandShortUuid("2A04"), "Peripheral Preferred Connection Parameters"),
                TuplesKt.to(instance.expandShortUuid("2A02"), "Peripheral Privacy Flag"),
                TuplesKt.to(instance.expandShortUuid("2A5F"), "PLX Continuous Measurement Characteristic"),
                TuplesKt.to(instance.expandShortUuid("2A60"), "PLX Features"),
                TuplesKt.to(instance.expandShortUuid("2A5E"), "PLX Spot-Check Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A50"), "PnP ID"),
                TuplesKt.to(instance.expandShortUuid("2A75"), "Pollen Concentration"),
                TuplesKt.to(instance.expandShortUuid("2A2F"), "Position 2D"),
                TuplesKt.to(instance.expandShortUuid("2A30"), "Position 3D"),
                TuplesKt.to(instance.expandShortUuid("2A69"), "Position Quality"),
                TuplesKt.to(instance.expandShortUuid("2A6D"), "Pressure"),
                TuplesKt.to(instance.expandShortUuid("2A4E"), "Protocol Mode"),
                TuplesKt.to(instance.expandShortUuid("2A62"), "Pulse Oximetry Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A78"), "Rainfall"),
                TuplesKt.to(instance.expandShortUuid("2B1D"), "RC Feature"),
                TuplesKt.to(instance.expandShortUuid("2B1E"), "RC Settings"),
                TuplesKt.to(instance.expandShortUuid("2A03"), "Reconnection Address"),
                TuplesKt.to(instance.expandShortUuid("2B1F"), "Reconnection Configuration Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A52"), "Record Access Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A14"), "Reference Time Information"),
                TuplesKt.to(instance.expandShortUuid("2B37"), "Registered User Characteristic"),
                TuplesKt.to(instance.expandShortUuid("2A3A"), "Removable"),
                TuplesKt.to(instance.expandShortUuid("2A4D"), "Report"),
                TuplesKt.to(instance.expandShortUuid("2A4B"), "Report Map"),
                TuplesKt.to(instance.expandShortUuid("2AC9"), "Resolvable Private Address Only"),
                TuplesKt.to(instance.expandShortUuid("2A92"), "Resting Heart Rate"),
                TuplesKt.to(instance.expandShortUuid("2A40"), "Ringer Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A41"), "Ringer Setting"),
                TuplesKt.to(instance.expandShortUuid("2AD1"), "Rower Data"),
                TuplesKt.to(instance.expandShortUuid("2A54"), "RSC Feature"),
                TuplesKt.to(instance.expandShortUuid("2A53"), "RSC Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A55"), "SC Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A4F"), "Scan Interval Window"),
                TuplesKt.to(instance.expandShortUuid("2A31"), "Scan Refresh"),
                TuplesKt.to(instance.expandShortUuid("2A3C"), "Scientific Temperature Celsius"),
                TuplesKt.to(instance.expandShortUuid("2A10"), "Secondary Time Zone"),
                TuplesKt.to(instance.expandShortUuid("2A5D"), "Sensor Location"),
                TuplesKt.to(instance.expandShortUuid("2A25"), "Serial Number String"),
                TuplesKt.to(instance.expandShortUuid("2B3A"), "Server Supported Features"),
                TuplesKt.to(instance.expandShortUuid("2A05"), "Service Changed"),
                TuplesKt.to(instance.expandShortUuid("2A3B"), "Service Required"),
                TuplesKt.to(instance.expandShortUuid("2A28"), "Software Revision String"),
                TuplesKt.to(instance.expandShortUuid("2A93"), "Sport Type for Aerobic and Anaerobic Thresholds"),
                TuplesKt.to(instance.expandShortUuid("2AD0"), "Stair Climber Data"),
                TuplesKt.to(instance.expandShortUuid("2ACF"), "Step Climber Data"),
                TuplesKt.to(instance.expandShortUuid("2A3D"), "String"),
                TuplesKt.to(instance.expandShortUuid("2AD7"), "Supported Heart Rate Range"),
                TuplesKt.to(instance.expandShortUuid("2AD5"), "Supported Inclination Range"),
                TuplesKt.to(instance.expandShortUuid("2A47"), "Supported New Alert Category"),
                TuplesKt.to(instance.expandShortUuid("2AD8"), "Supported Power Range"),
                TuplesKt.to(instance.expandShortUuid("2AD6"), "Supported Resistance Level Range"),
                TuplesKt.to(instance.expandShortUuid("2AD4"), "Supported Speed Range"),
                TuplesKt.to(instance.expandShortUuid("2A48"), "Supported Unread Alert Category"),
                TuplesKt.to(instance.expandShortUuid("2A23"), "System ID"),
                TuplesKt.to(instance.expandShortUuid("2ABC"), "TDS Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A6E"), "Temperature"),
                TuplesKt.to(instance.expandShortUuid("2A1F"), "Temperature Celsius"),
                TuplesKt.to(instance.expandShortUuid("2A20"), "Temperature Fahrenheit"),
                TuplesKt.to(instance.expandShortUuid("2A1C"), "Temperature Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A1D"), "Temperature Type"),
                TuplesKt.to(instance.expandShortUuid("2A94"), "Three Zone Heart Rate Limits"),
                TuplesKt.to(instance.expandShortUuid("2A12"), "Time Accuracy"),
                TuplesKt.to(instance.expandShortUuid("2A15"), "Time Broadcast"),
                TuplesKt.to(instance.expandShortUuid("2A13"), "Time Source"),
                TuplesKt.to(instance.expandShortUuid("2A16"), "Time Update Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A17"), "Time Update State"),
                TuplesKt.to(instance.expandShortUuid("2A11"), "Time with DST"),
                TuplesKt.to(instance.expandShortUuid("2A0E"), "Time Zone"),
                TuplesKt.to(instance.expandShortUuid("2AD3"), "Training Status"),
                TuplesKt.to(instance.expandShortUuid("2ACd"), "Treadmill Data"),
                TuplesKt.to(instance.expandShortUuid("2A71"), "True Wind Direction"),
                TuplesKt.to(instance.expandShortUuid("2A70"), "True Wind Speed"),
                TuplesKt.to(instance.expandShortUuid("2A95"), "Two Zone Heart Rate Limit"),
                TuplesKt.to(instance.expandShortUuid("2A07"), "Tx Power Level"),
                TuplesKt.to(instance.expandShortUuid("2AB4"), "Uncertainty"),
                TuplesKt.to(instance.expandShortUuid("2A45"), "Unread Alert Status"),
                TuplesKt.to(instance.expandShortUuid("2AB6"), "URI"),
                TuplesKt.to(instance.expandShortUuid("2A9F"), "User Control Point"),
                TuplesKt.to(instance.expandShortUuid("2A9A"), "User Index"),
                TuplesKt.to(instance.expandShortUuid("2A76"), "UV Index"),
                TuplesKt.to(instance.expandShortUuid("2A96"), "VO2 Max"),
                TuplesKt.to(instance.expandShortUuid("2A97"), "Waist Circumference"),
                TuplesKt.to(instance.expandShortUuid("2A98"), "Weight"),
                TuplesKt.to(instance.expandShortUuid("2A9D"), "Weight Measurement"),
                TuplesKt.to(instance.expandShortUuid("2A9E"), "Weight Scale Feature"),
                TuplesKt.to(instance.expandShortUuid("2A79"), "Wind Chill"));
        // The descriptor table is built last, after the service and characteristic tables, but it
        // does not depend on them. Its "2902" entry expands to a UUID equal to
        // clientCharacteristicConfig. So descriptorName(clientCharacteristicConfig) returns Client
        // Characteristic Configuration, and any other descriptor UUID not listed here yields its
        // own canonical string.
        descriptorNames = MapsKt.mapOf(
                TuplesKt.to(instance.expandShortUuid("2905"), "Characteristic Aggregate Format"),
                TuplesKt.to(instance.expandShortUuid("2900"), "Characteristic Extended Properties"),
                TuplesKt.to(instance.expandShortUuid("2904"), "Characteristic Presentation Format"),
                TuplesKt.to(instance.expandShortUuid("2901"), "Characteristic User Description"),
                TuplesKt.to(instance.expandShortUuid("2902"), "Client Characteristic Configuration"),
                TuplesKt.to(instance.expandShortUuid("290B"), "Environmental Sensing Configuration"),
                TuplesKt.to(instance.expandShortUuid("290C"), "Environmental Sensing Measurement"),
                TuplesKt.to(instance.expandShortUuid("290D"), "Environmental Sensing Trigger Setting"),
                TuplesKt.to(instance.expandShortUuid("2907"), "External Report Reference"),
                TuplesKt.to(instance.expandShortUuid("2909"), "Number of Digitals"),
                TuplesKt.to(instance.expandShortUuid("2908"), "Report Reference"),
                TuplesKt.to(instance.expandShortUuid("2903"), "Server Characteristic Configuration"),
                TuplesKt.to(instance.expandShortUuid("290E"), "Time Trigger Setting"),
                TuplesKt.to(instance.expandShortUuid("2906"), "Valid Range"),
                TuplesKt.to(instance.expandShortUuid("290A"), "Value Trigger Setting"));
    }

    /**
     * Private, so the public instance field is the only instance that exists. Nothing is set here,
     * because all the data lives in static fields filled by the static block.
     */
    private GattUuids() {
    }

    /**
     * Reads only the characteristic table. For example,
     * characteristicName(expandShortUuid("2A19")) returns Battery Level. The same UUID passed to
     * serviceName returns 00002a19-0000-1000-8000-00805f9b34fb, because serviceName looks only in
     * its own table. The uuid must be non-null, since the fallback calls toString on it.
     */
    public static String characteristicName(UUID uuid) {
        // A null result here means only that the table has no entry for this UUID. The stored
        // names are all non-null strings, so null never stands for a name.
        String name = characteristicNames.get(uuid);
        // Falls back instead of returning null, so callers can always show a label, even for
        // vendor-specific UUIDs outside the table.
        if (name == null) {
            // UUID.toString gives the lowercase, dash-separated 36-character form. The fallback
            // text therefore differs in case from the uppercase base string that expandShortUuid
            // parses, though both describe the same UUID.
            name = uuid.toString();
        }
        return name;
    }

    /**
     * Works like characteristicName but reads only the descriptor table. For example,
     * descriptorName(expandShortUuid("2904")) returns Characteristic Presentation Format. A
     * characteristic UUID passed here gets no name and comes back as its raw string.
     */
    public static String descriptorName(UUID uuid) {
        String name = descriptorNames.get(uuid);
        // Same fallback rule as the other lookups: an unlisted descriptor, such as a custom
        // 128-bit one, is shown as its canonical UUID string rather than as null.
        if (name == null) {
            name = uuid.toString();
        }
        return name;
    }

    // Expands a 16-bit assigned number to a full UUID on the Bluetooth base UUID.
    public static UUID expandShortUuid(String shortUuid) {
        // Builds the string by placing four leading zeros before the short code and the fixed base
        // suffix after it. For "2902" that gives 00002902-0000-1000-8000-00805F9B34FB, which then
        // parses into a UUID. The code must be exactly four hex digits for the first group to have
        // eight characters. A non-hex character makes UUID.fromString throw
        // IllegalArgumentException, and since the static block calls this method, that would fail
        // class initialization. A new call returns a new UUID object, but it equals any other UUID
        // with the same 128 bits, which is all the table lookups need.
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805F9B34FB");
    }

    /**
     * Reads only the service table. For example, serviceName(expandShortUuid("180D")) returns
     * Heart Rate. A UUID with no entry, including a characteristic or descriptor UUID passed here
     * by mistake, comes back as its lowercase canonical string.
     */
    public static String serviceName(UUID uuid) {
        // The lookup uses UUID.equals, so the argument must be the full expanded form. A UUID
        // built from some other base string with the same short code would not match.
        String name = serviceNames.get(uuid);
        // On a miss the method returns the UUID's own string instead of null, so display code
        // needs no null check.
        if (name == null) {
            name = uuid.toString();
        }
        return name;
    }
}
