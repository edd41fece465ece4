package app.adapters;

/**
 * An operation in a Bluetooth context, e.g., a read or write.
 */
public enum OperationType {
    /**
     * Each constant needs a case in DataViewHolder.bindNoData, which throws for any other.
     */
    READ,
    WRITE
}
