package ble.gatt;

import a5.t_2;
import b5.a0_2;
import java.util.Map;
import java.util.UUID;

/**
 * Maps standard GATT service, characteristic and descriptor UUIDs to display names, falling back
 * to the UUID text for anything unlisted. The tables are filled once during class initialization
 * and nothing in this class writes to them afterwards.
 */
public final class GattUuids {

    /**
     * This field must stay above the static block. Static initializers run in textual order, and
     * the block calls expandShortUuid through this reference. If the field were still null at that
     * point, class initialization would fail with a NullPointerException wrapped in
     * ExceptionInInitializerError, and every later use of the class would fail as well.
     */
    public static final GattUuids instance = new GattUuids();

    /**
     * Equal in value to the "2902" key in the descriptor table. Compare it with equals, not ==,
     * because each expandShortUuid call returns a separate UUID object.
     */
    private static final UUID clientCharacteristicConfig;
    /**
     * Keys in all three tables are full 128-bit UUIDs built by expandShortUuid. A lookup only
     * matches a UUID on the Bluetooth base, and a short code has to be expanded before it can be
     * looked up.
     */
    private static final Map<UUID, String> serviceNames;
    private static final Map<UUID, String> characteristicNames;
    private static final Map<UUID, String> descriptorNames;

    static {
        clientCharacteristicConfig = instance.expandShortUuid("2902");
        // Service codes sit in the 0x18xx range and are read only through serviceName. The three
        // tables are separate maps, so the same UUID could carry different names in different
        // tables without conflict.
        serviceNames = a0_2.c(
                t_2.a(instance.expandShortUuid("1800"), "Generic Access"),
                t_2.a(instance.expandShortUuid("1811"), "Alert Notification Service"),
                t_2.a(instance.expandShortUuid("1815"), "Automation IO"),
                t_2.a(instance.expandShortUuid("180F"), "Battery Service"),
                t_2.a(instance.expandShortUuid("183B"), "Binary Sensor"),
                t_2.a(instance.expandShortUuid("1810"), "Blood Pressure"),
                t_2.a(instance.expandShortUuid("181B"), "Body Composition"),
                t_2.a(instance.expandShortUuid("181E"), "Bond Management Service"),
                t_2.a(instance.expandShortUuid("181F"), "Continuous Glucose Monitoring"),
                t_2.a(instance.expandShortUuid("1805"), "Current Time Service"),
                t_2.a(instance.expandShortUuid("1818"), "Cycling Power"),
                t_2.a(instance.expandShortUuid("1816"), "Cycling Speed and Cadence"),
                t_2.a(instance.expandShortUuid("180A"), "Device Information"),
                t_2.a(instance.expandShortUuid("183C"), "Emergency Configuration"),
                t_2.a(instance.expandShortUuid("181A"), "Environmental Sensing"),
                t_2.a(instance.expandShortUuid("1826"), "Fitness Machine"),
                t_2.a(instance.expandShortUuid("1801"), "Generic Attribute"),
                t_2.a(instance.expandShortUuid("1808"), "Glucose"),
                t_2.a(instance.expandShortUuid("1809"), "Health Thermometer"),
                t_2.a(instance.expandShortUuid("180D"), "Heart Rate"),
                t_2.a(instance.expandShortUuid("1823"), "HTTP Proxy"),
                t_2.a(instance.expandShortUuid("1812"), "Human Interface Device"),
                t_2.a(instance.expandShortUuid("1802"), "Immediate Alert"),
                t_2.a(instance.expandShortUuid("1821"), "Indoor Positioning"),
                t_2.a(instance.expandShortUuid("183A"), "Insulin Delivery"),
                t_2.a(instance.expandShortUuid("1820"), "Internet Protocol Support Service"),
                t_2.a(instance.expandShortUuid("1803"), "Link Loss"),
                t_2.a(instance.expandShortUuid("1819"), "Location and Navigation"),
                t_2.a(instance.expandShortUuid("1827"), "Mesh Provisioning Service"),
                t_2.a(instance.expandShortUuid("1828"), "Mesh Proxy Service"),
                t_2.a(instance.expandShortUuid("1807"), "Next DST Change Service"),
                t_2.a(instance.expandShortUuid("1825"), "Object Transfer Service"),
                t_2.a(instance.expandShortUuid("180E"), "Phone Alert Status Service"),
                t_2.a(instance.expandShortUuid("1822"), "Pulse Oximeter Service"),
                t_2.a(instance.expandShortUuid("1829"), "Reconnection Configuration"),
                t_2.a(instance.expandShortUuid("1806"), "Reference Time Update Service"),
                t_2.a(instance.expandShortUuid("1814"), "Running Speed and Cadence"),
                t_2.a(instance.expandShortUuid("1813"), "Scan Parameters"),
                t_2.a(instance.expandShortUuid("1824"), "Transport Discovery"),
                t_2.a(instance.expandShortUuid("1804"), "Tx Power"),
                t_2.a(instance.expandShortUuid("181C"), "User Data"),
                t_2.a(instance.expandShortUuid("181D"), "Weight Scale"));
        // Characteristic codes span the 0x2Axx and 0x2Bxx ranges. Keys are compared as UUID
        // values, not as the strings written here. The mixed-case "2ACd" entry therefore still
        // matches the Treadmill Data UUID however its text is cased.
        characteristicNames = a0_2.c(
                t_2.a(instance.expandShortUuid("2A7E"), "Aerobic Heart Rate Lower Limit"),
                t_2.a(instance.expandShortUuid("2A84"), "Aerobic Heart Rate Upper Limit"),
                t_2.a(instance.expandShortUuid("2A7F"), "Aerobic Threshold"),
                t_2.a(instance.expandShortUuid("2A80"), "Age"),
                t_2.a(instance.expandShortUuid("2A5A"), "Aggregate"),
                t_2.a(instance.expandShortUuid("2A43"), "Alert Category ID"),
                t_2.a(instance.expandShortUuid("2A42"), "Alert Category ID Bit Mask"),
                t_2.a(instance.expandShortUuid("2A06"), "Alert Level"),
                t_2.a(instance.expandShortUuid("2A44"), "Alert Notification Control Point"),
                t_2.a(instance.expandShortUuid("2A3F"), "Alert Status"),
                t_2.a(instance.expandShortUuid("2AB3"), "Altitude"),
                t_2.a(instance.expandShortUuid("2A81"), "Anaerobic Heart Rate Lower Limit"),
                t_2.a(instance.expandShortUuid("2A82"), "Anaerobic Heart Rate Upper Limit"),
                t_2.a(instance.expandShortUuid("2A83"), "Anaerobic Threshold"),
                t_2.a(instance.expandShortUuid("2A58"), "Analog"),
                t_2.a(instance.expandShortUuid("2A59"), "Analog Output"),
                t_2.a(instance.expandShortUuid("2A73"), "Apparent Wind Direction"),
                t_2.a(instance.expandShortUuid("2A72"), "Apparent Wind Speed"),
                t_2.a(instance.expandShortUuid("2A01"), "Appearance"),
                t_2.a(instance.expandShortUuid("2AA3"), "Barometric Pressure Trend"),
                t_2.a(instance.expandShortUuid("2A19"), "Battery Level"),
                t_2.a(instance.expandShortUuid("2A1B"), "Battery Level State"),
                t_2.a(instance.expandShortUuid("2A1A"), "Battery Power State"),
                t_2.a(instance.expandShortUuid("2A49"), "Blood Pressure Feature"),
                t_2.a(instance.expandShortUuid("2A35"), "Blood Pressure Measurement"),
                t_2.a(instance.expandShortUuid("2A9B"), "Body Composition Feature"),
                t_2.a(instance.expandShortUuid("2A9C"), "Body Composition Measurement"),
                t_2.a(instance.expandShortUuid("2A38"), "Body Sensor Location"),
                t_2.a(instance.expandShortUuid("2AA4"), "Bond Management Control Point"),
                t_2.a(instance.expandShortUuid("2AA5"), "Bond Management Features"),
                t_2.a(instance.expandShortUuid("2A22"), "Boot Keyboard Input Report"),
                t_2.a(instance.expandShortUuid("2A32"), "Boot Keyboard Output Report"),
                t_2.a(instance.expandShortUuid("2A33"), "Boot Mouse Input Report"),
                t_2.a(instance.expandShortUuid("2B2B"), "BSS Control Point"),
                t_2.a(instance.expandShortUuid("2B2C"), "BSS Response"),
                t_2.a(instance.expandShortUuid("2AA6"), "Central Address Resolution"),
                t_2.a(instance.expandShortUuid("2AA8"), "CGM Feature"),
                t_2.a(instance.expandShortUuid("2AA7"), "CGM Measurement"),
                t_2.a(instance.expandShortUuid("2AAB"), "CGM Session Run Time"),
                t_2.a(instance.expandShortUuid("2AAA"), "CGM Session Start Time"),
                t_2.a(instance.expandShortUuid("2AAC"), "CGM Specific Ops Control Point"),
                t_2.a(instance.expandShortUuid("2AA9"), "CGM Status"),
                t_2.a(instance.expandShortUuid("2B29"), "Client Supported Features"),
                t_2.a(instance.expandShortUuid("2ACE"), "Cross Trainer Data"),
                t_2.a(instance.expandShortUuid("2A5C"), "CSC Feature"),
                t_2.a(instance.expandShortUuid("2A5B"), "CSC Measurement"),
                t_2.a(instance.expandShortUuid("2A2B"), "Current Time"),
                t_2.a(instance.expandShortUuid("2A66"), "Cycling Power Control Point"),
                t_2.a(instance.expandShortUuid("2A65"), "Cycling Power Feature"),
                t_2.a(instance.expandShortUuid("2A63"), "Cycling Power Measurement"),
                t_2.a(instance.expandShortUuid("2A64"), "Cycling Power Vector"),
                t_2.a(instance.expandShortUuid("2A99"), "Database Change Increment"),
                t_2.a(instance.expandShortUuid("2B2A"), "Database Hash"),
                t_2.a(instance.expandShortUuid("2A85"), "Date of Birth"),
                t_2.a(instance.expandShortUuid("2A86"), "Date of Threshold Assessment"),
                t_2.a(instance.expandShortUuid("2A08"), "Date Time"),
                t_2.a(instance.expandShortUuid("2AED"), "Date UTC"),
                t_2.a(instance.expandShortUuid("2A0A"), "Day Date Time"),
                t_2.a(instance.expandShortUuid("2A09"), "Day of Week"),
                t_2.a(instance.expandShortUuid("2A7D"), "Descriptor Value Changed"),
                t_2.a(instance.expandShortUuid("2A00"), "Device Name"),
                t_2.a(instance.expandShortUuid("2A7B"), "Dew Point"),
                t_2.a(instance.expandShortUuid("2A56"), "Digital"),
                t_2.a(instance.expandShortUuid("2A57"), "Digital Output"),
                t_2.a(instance.expandShortUuid("2A0D"), "DST Offset"),
                t_2.a(instance.expandShortUuid("2A6C"), "Elevation"),
                t_2.a(instance.expandShortUuid("2A87"), "Email Address"),
                t_2.a(instance.expandShortUuid("2B2D"), "Emergency ID"),
                t_2.a(instance.expandShortUuid("2B2E"), "Emergency Text"),
                t_2.a(instance.expandShortUuid("2A0B"), "Exact Time 100"),
                t_2.a(instance.expandShortUuid("2A0C"), "Exact Time 256"),
                t_2.a(instance.expandShortUuid("2A88"), "Fat Burn Heart Rate Lower Limit"),
                t_2.a(instance.expandShortUuid("2A89"), "Fat Burn Heart Rate Upper Limit"),
                t_2.a(instance.expandShortUuid("2A26"), "Firmware Revision String"),
                t_2.a(instance.expandShortUuid("2A8A"), "First Name"),
                t_2.a(instance.expandShortUuid("2AD9"), "Fitness Machine Control Point"),
                t_2.a(instance.expandShortUuid("2ACC"), "Fitness Machine Feature"),
                t_2.a(instance.expandShortUuid("2ADA"), "Fitness Machine Status"),
                t_2.a(instance.expandShortUuid("2A8B"), "Five Zone Heart Rate Limits"),
                t_2.a(instance.expandShortUuid("2AB2"), "Floor Number"),
                t_2.a(instance.expandShortUuid("2A8C"), "Gender"),
                t_2.a(instance.expandShortUuid("2A51"), "Glucose Feature"),
                t_2.a(instance.expandShortUuid("2A18"), "Glucose Measurement"),
                t_2.a(instance.expandShortUuid("2A34"), "Glucose Measurement Context"),
                t_2.a(instance.expandShortUuid("2A74"), "Gust Factor"),
                t_2.a(instance.expandShortUuid("2A27"), "Hardware Revision String"),
                t_2.a(instance.expandShortUuid("2A39"), "Heart Rate Control Point"),
                t_2.a(instance.expandShortUuid("2A8D"), "Heart Rate Max"),
                t_2.a(instance.expandShortUuid("2A37"), "Heart Rate Measurement"),
                t_2.a(instance.expandShortUuid("2A7A"), "Heat Index"),
                t_2.a(instance.expandShortUuid("2A8E"), "Height"),
                t_2.a(instance.expandShortUuid("2A4C"), "HID Control Point"),
                t_2.a(instance.expandShortUuid("2A4A"), "HID Information"),
                t_2.a(instance.expandShortUuid("2A8F"), "Hip Circumference"),
                t_2.a(instance.expandShortUuid("2ABA"), "HTTP Control Point"),
                t_2.a(instance.expandShortUuid("2AB9"), "HTTP Entity Body"),
                t_2.a(instance.expandShortUuid("2AB7"), "HTTP Headers"),
                t_2.a(instance.expandShortUuid("2AB8"), "HTTP Status Code"),
                t_2.a(instance.expandShortUuid("2ABB"), "HTTPS Security"),
                t_2.a(instance.expandShortUuid("2A6F"), "Humidity"),
                t_2.a(instance.expandShortUuid("2B22"), "IDD Annunciation Status"),
                t_2.a(instance.expandShortUuid("2B25"), "IDD Command Control Point"),
                t_2.a(instance.expandShortUuid("2B26"), "IDD Command Data"),
                t_2.a(instance.expandShortUuid("2B23"), "IDD Features"),
                t_2.a(instance.expandShortUuid("2B28"), "IDD History Data"),
                t_2.a(instance.expandShortUuid("2B27"), "IDD Record Access Control Point"),
                t_2.a(instance.expandShortUuid("2B21"), "IDD Status"),
                t_2.a(instance.expandShortUuid("2B20"), "IDD Status Changed"),
                t_2.a(instance.expandShortUuid("2B24"), "IDD Status Reader Control Point"),
                t_2.a(instance.expandShortUuid("2A2A"), "IEEE 11073-20601 Regulatory Certification Data List"),
                t_2.a(instance.expandShortUuid("2AD2"), "Indoor Bike Data"),
                t_2.a(instance.expandShortUuid("2AAD"), "Indoor Positioning Configuration"),
                t_2.a(instance.expandShortUuid("2A36"), "Intermediate Cuff Pressure"),
                t_2.a(instance.expandShortUuid("2A1E"), "Intermediate Temperature"),
                t_2.a(instance.expandShortUuid("2A77"), "Irradiance"),
                t_2.a(instance.expandShortUuid("2AA2"), "Language"),
                t_2.a(instance.expandShortUuid("2A90"), "Last Name"),
                t_2.a(instance.expandShortUuid("2AAE"), "Latitude"),
                t_2.a(instance.expandShortUuid("2A6B"), "LN Control Point"),
                t_2.a(instance.expandShortUuid("2A6A"), "LN Feature"),
                t_2.a(instance.expandShortUuid("2AB1"), "Local East Coordinate"),
                t_2.a(instance.expandShortUuid("2AB0"), "Local North Coordinate"),
                t_2.a(instance.expandShortUuid("2A0F"), "Local Time Information"),
                t_2.a(instance.expandShortUuid("2A67"), "Location and Speed Characteristic"),
                t_2.a(instance.expandShortUuid("2AB5"), "Location Name"),
                t_2.a(instance.expandShortUuid("2AAF"), "Longitude"),
                t_2.a(instance.expandShortUuid("2A2C"), "Magnetic Declination"),
                t_2.a(instance.expandShortUuid("2AA0"), "Magnetic Flux Density - 2D"),
                t_2.a(instance.expandShortUuid("2AA1"), "Magnetic Flux Density - 3D"),
                t_2.a(instance.expandShortUuid("2A29"), "Manufacturer Name String"),
                t_2.a(instance.expandShortUuid("2A91"), "Maximum Recommended Heart Rate"),
                t_2.a(instance.expandShortUuid("2A21"), "Measurement Interval"),
                t_2.a(instance.expandShortUuid("2A24"), "Model Number String"),
                t_2.a(instance.expandShortUuid("2A68"), "Navigation"),
                t_2.a(instance.expandShortUuid("2A3E"), "Network Availability"),
                t_2.a(instance.expandShortUuid("2A46"), "New Alert"),
                t_2.a(instance.expandShortUuid("2AC5"), "Object Action Control Point"),
                t_2.a(instance.expandShortUuid("2AC8"), "Object Changed"),
                t_2.a(instance.expandShortUuid("2AC1"), "Object First-Created"),
                t_2.a(instance.expandShortUuid("2AC3"), "Object ID"),
                t_2.a(instance.expandShortUuid("2AC2"), "Object Last-Modified"),
                t_2.a(instance.expandShortUuid("2AC6"), "Object List Control Point"),
                t_2.a(instance.expandShortUuid("2AC7"), "Object List Filter"),
                t_2.a(instance.expandShortUuid("2ABE"), "Object Name"),
                t_2.a(instance.expandShortUuid("2AC4"), "Object Properties"),
                t_2.a(instance.expandShortUuid("2AC0"), "Object Size"),
                t_2.a(instance.expandShortUuid("2ABF"), "Object Type"),
                t_2.a(instance.expandShortUuid("2ABD"), "OTS Feature"),
                t_2.a(instance.expandShortUuid("2A04"), "Peripheral Preferred Connection Parameters"),
                t_2.a(instance.expandShortUuid("2A02"), "Peripheral Privacy Flag"),
                t_2.a(instance.expandShortUuid("2A5F"), "PLX Continuous Measurement Characteristic"),
                t_2.a(instance.expandShortUuid("2A60"), "PLX Features"),
                t_2.a(instance.expandShortUuid("2A5E"), "PLX Spot-Check Measurement"),
                t_2.a(instance.expandShortUuid("2A50"), "PnP ID"),
                t_2.a(instance.expandShortUuid("2A75"), "Pollen Concentration"),
                t_2.a(instance.expandShortUuid("2A2F"), "Position 2D"),
                t_2.a(instance.expandShortUuid("2A30"), "Position 3D"),
                t_2.a(instance.expandShortUuid("2A69"), "Position Quality"),
                t_2.a(instance.expandShortUuid("2A6D"), "Pressure"),
                t_2.a(instance.expandShortUuid("2A4E"), "Protocol Mode"),
                t_2.a(instance.expandShortUuid("2A62"), "Pulse Oximetry Control Point"),
                t_2.a(instance.expandShortUuid("2A78"), "Rainfall"),
                t_2.a(instance.expandShortUuid("2B1D"), "RC Feature"),
                t_2.a(instance.expandShortUuid("2B1E"), "RC Settings"),
                t_2.a(instance.expandShortUuid("2A03"), "Reconnection Address"),
                t_2.a(instance.expandShortUuid("2B1F"), "Reconnection Configuration Control Point"),
                t_2.a(instance.expandShortUuid("2A52"), "Record Access Control Point"),
                t_2.a(instance.expandShortUuid("2A14"), "Reference Time Information"),
                t_2.a(instance.expandShortUuid("2B37"), "Registered User Characteristic"),
                t_2.a(instance.expandShortUuid("2A3A"), "Removable"),
                t_2.a(instance.expandShortUuid("2A4D"), "Report"),
                t_2.a(instance.expandShortUuid("2A4B"), "Report Map"),
                t_2.a(instance.expandShortUuid("2AC9"), "Resolvable Private Address Only"),
                t_2.a(instance.expandShortUuid("2A92"), "Resting Heart Rate"),
                t_2.a(instance.expandShortUuid("2A40"), "Ringer Control Point"),
                t_2.a(instance.expandShortUuid("2A41"), "Ringer Setting"),
                t_2.a(instance.expandShortUuid("2AD1"), "Rower Data"),
                t_2.a(instance.expandShortUuid("2A54"), "RSC Feature"),
                t_2.a(instance.expandShortUuid("2A53"), "RSC Measurement"),
                t_2.a(instance.expandShortUuid("2A55"), "SC Control Point"),
                t_2.a(instance.expandShortUuid("2A4F"), "Scan Interval Window"),
                t_2.a(instance.expandShortUuid("2A31"), "Scan Refresh"),
                t_2.a(instance.expandShortUuid("2A3C"), "Scientific Temperature Celsius"),
                t_2.a(instance.expandShortUuid("2A10"), "Secondary Time Zone"),
                t_2.a(instance.expandShortUuid("2A5D"), "Sensor Location"),
                t_2.a(instance.expandShortUuid("2A25"), "Serial Number String"),
                t_2.a(instance.expandShortUuid("2B3A"), "Server Supported Features"),
                t_2.a(instance.expandShortUuid("2A05"), "Service Changed"),
                t_2.a(instance.expandShortUuid("2A3B"), "Service Required"),
                t_2.a(instance.expandShortUuid("2A28"), "Software Revision String"),
                t_2.a(instance.expandShortUuid("2A93"), "Sport Type for Aerobic and Anaerobic Thresholds"),
                t_2.a(instance.expandShortUuid("2AD0"), "Stair Climber Data"),
                t_2.a(instance.expandShortUuid("2ACF"), "Step Climber Data"),
                t_2.a(instance.expandShortUuid("2A3D"), "String"),
                t_2.a(instance.expandShortUuid("2AD7"), "Supported Heart Rate Range"),
                t_2.a(instance.expandShortUuid("2AD5"), "Supported Inclination Range"),
                t_2.a(instance.expandShortUuid("2A47"), "Supported New Alert Category"),
                t_2.a(instance.expandShortUuid("2AD8"), "Supported Power Range"),
                t_2.a(instance.expandShortUuid("2AD6"), "Supported Resistance Level Range"),
                t_2.a(instance.expandShortUuid("2AD4"), "Supported Speed Range"),
                t_2.a(instance.expandShortUuid("2A48"), "Supported Unread Alert Category"),
                t_2.a(instance.expandShortUuid("2A23"), "System ID"),
                t_2.a(instance.expandShortUuid("2ABC"), "TDS Control Point"),
                t_2.a(instance.expandShortUuid("2A6E"), "Temperature"),
                t_2.a(instance.expandShortUuid("2A1F"), "Temperature Celsius"),
                t_2.a(instance.expandShortUuid("2A20"), "Temperature Fahrenheit"),
                t_2.a(instance.expandShortUuid("2A1C"), "Temperature Measurement"),
                t_2.a(instance.expandShortUuid("2A1D"), "Temperature Type"),
                t_2.a(instance.expandShortUuid("2A94"), "Three Zone Heart Rate Limits"),
                t_2.a(instance.expandShortUuid("2A12"), "Time Accuracy"),
                t_2.a(instance.expandShortUuid("2A15"), "Time Broadcast"),
                t_2.a(instance.expandShortUuid("2A13"), "Time Source"),
                t_2.a(instance.expandShortUuid("2A16"), "Time Update Control Point"),
                t_2.a(instance.expandShortUuid("2A17"), "Time Update State"),
                t_2.a(instance.expandShortUuid("2A11"), "Time with DST"),
                t_2.a(instance.expandShortUuid("2A0E"), "Time Zone"),
                t_2.a(instance.expandShortUuid("2AD3"), "Training Status"),
                t_2.a(instance.expandShortUuid("2ACd"), "Treadmill Data"),
                t_2.a(instance.expandShortUuid("2A71"), "True Wind Direction"),
                t_2.a(instance.expandShortUuid("2A70"), "True Wind Speed"),
                t_2.a(instance.expandShortUuid("2A95"), "Two Zone Heart Rate Limit"),
                t_2.a(instance.expandShortUuid("2A07"), "Tx Power Level"),
                t_2.a(instance.expandShortUuid("2AB4"), "Uncertainty"),
                t_2.a(instance.expandShortUuid("2A45"), "Unread Alert Status"),
                t_2.a(instance.expandShortUuid("2AB6"), "URI"),
                t_2.a(instance.expandShortUuid("2A9F"), "User Control Point"),
                t_2.a(instance.expandShortUuid("2A9A"), "User Index"),
                t_2.a(instance.expandShortUuid("2A76"), "UV Index"),
                t_2.a(instance.expandShortUuid("2A96"), "VO2 Max"),
                t_2.a(instance.expandShortUuid("2A97"), "Waist Circumference"),
                t_2.a(instance.expandShortUuid("2A98"), "Weight"),
                t_2.a(instance.expandShortUuid("2A9D"), "Weight Measurement"),
                t_2.a(instance.expandShortUuid("2A9E"), "Weight Scale Feature"),
                t_2.a(instance.expandShortUuid("2A79"), "Wind Chill"));
        // Descriptor codes sit in the 0x29xx range. The "2902" entry expands to a UUID equal to
        // clientCharacteristicConfig, so a lookup with that field returns "Client Characteristic
        // Configuration".
        descriptorNames = a0_2.c(
                t_2.a(instance.expandShortUuid("2905"), "Characteristic Aggregate Format"),
                t_2.a(instance.expandShortUuid("2900"), "Characteristic Extended Properties"),
                t_2.a(instance.expandShortUuid("2904"), "Characteristic Presentation Format"),
                t_2.a(instance.expandShortUuid("2901"), "Characteristic User Description"),
                t_2.a(instance.expandShortUuid("2902"), "Client Characteristic Configuration"),
                t_2.a(instance.expandShortUuid("290B"), "Environmental Sensing Configuration"),
                t_2.a(instance.expandShortUuid("290C"), "Environmental Sensing Measurement"),
                t_2.a(instance.expandShortUuid("290D"), "Environmental Sensing Trigger Setting"),
                t_2.a(instance.expandShortUuid("2907"), "External Report Reference"),
                t_2.a(instance.expandShortUuid("2909"), "Number of Digitals"),
                t_2.a(instance.expandShortUuid("2908"), "Report Reference"),
                t_2.a(instance.expandShortUuid("2903"), "Server Characteristic Configuration"),
                t_2.a(instance.expandShortUuid("290E"), "Time Trigger Setting"),
                t_2.a(instance.expandShortUuid("2906"), "Valid Range"),
                t_2.a(instance.expandShortUuid("290A"), "Value Trigger Setting"));
    }

    /**
     * Private, so instance is the only object of this class. The class keeps no per-instance
     * state, and every method behaves the same through instance.
     */
    private GattUuids() {
    }

    /**
     * Returns the listed name, or the UUID's canonical lowercase string when the characteristic is
     * not in the table. The result is never null. A UUID not built on the Bluetooth base never
     * matches a key, so it always takes the fallback. A null uuid never produces a name: either
     * the lookup rejects it or toString throws NullPointerException.
     */
    public final String characteristicName(UUID uuid) {
        String name = characteristicNames.get(uuid);
        // Falling back to the UUID text means an unlisted entry is shown by its value rather than
        // as null.
        if (name == null) {
            name = uuid.toString();
        }
        return name;
    }

    /**
     * Same lookup rule as characteristicName, using the descriptor table. Unlisted or non-base
     * UUIDs come back as their lowercase string, and a null uuid never yields a name.
     */
    public final String descriptorName(UUID uuid) {
        String name = descriptorNames.get(uuid);
        if (name == null) {
            name = uuid.toString();
        }
        return name;
    }

    // Expands a 16-bit assigned number to a full UUID on the Bluetooth base UUID.
    public final UUID expandShortUuid(String shortUuid) {
        // The short code fills the last four hex digits of the first group, so "2902" becomes
        // 00002902-0000-1000-8000-00805f9b34fb. Only exactly four hex digits give that layout.
        // Parsing ignores letter case, so "2ACd" and "2ACD" yield the same UUID. A non-hex
        // character makes UUID.fromString throw IllegalArgumentException. A null argument does
        // too, because it is concatenated as the text "null". Inside the static block, either case
        // would abort class initialization.
        UUID uuid = UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805F9B34FB");
        return uuid;
    }

    /**
     * Same lookup rule as characteristicName, using the service table. Unlisted or non-base UUIDs
     * come back as their lowercase string, and a null uuid never yields a name.
     */
    public final String serviceName(UUID uuid) {
        String name = serviceNames.get(uuid);
        if (name == null) {
            name = uuid.toString();
        }
        return name;
    }
}
