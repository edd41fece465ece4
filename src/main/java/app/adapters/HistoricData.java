package app.adapters;

import java.util.Date;

/**
 * One value in a read or write history: its bytes and when it arrived. Both null stand for the
 * "nothing yet" placeholder row.
 */
public final class HistoricData {
    private final byte[] bytes;
    private final Date date;

    public HistoricData(byte[] bytes, Date date) {
        this.bytes = bytes;
        this.date = date;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final Date getDate() {
        return this.date;
    }
}
