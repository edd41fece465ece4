package app.adapters;

/**
 * Data formats for received data values.
 */
public enum DataFormat {
    /**
     * Each constant needs a case in DataViewHolder.formatData, which throws for any other.
     */
    HEX,
    UTF8_STRING,
    BINARY,
    UNSIGNED_LITTLE_ENDIAN,
    SIGNED_LITTLE_ENDIAN,
    UNSIGNED_BIG_ENDIAN,
    SIGNED_BIG_ENDIAN
}
