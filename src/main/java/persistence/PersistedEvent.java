/*
 * Immutable record that binds a numeric id to an o_2 transport context and an i_2 event, giving
 * PersistedEventModel a concrete form. Equality and hash cover all three values.
 */
package persistence;

import c1.i_2;
import c1.o_2;

final class PersistedEvent extends PersistedEventModel {

    private final long eventId;

    private final o_2 transportContext;

    private final i_2 event;

    /**
     * The id may be any long, including zero or a negative value; only the two references are
     * checked.
     */
    PersistedEvent(long id, o_2 context, i_2 event) {
        this.eventId = id;
        // Rejecting null here guarantees that the getters never return null, which equals and
        // hashCode rely on.
        if (context == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = context;
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    @Override
    public i_2 getEvent() {
        return event;
    }

    @Override
    public long getId() {
        return eventId;
    }

    @Override
    public o_2 getTransportContext() {
        return transportContext;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any PersistedEventModel rather than only this class and compares through
        // getters, so another subclass with the same id, context and event counts as equal.
        if (o instanceof PersistedEventModel) {
            PersistedEventModel that = (PersistedEventModel) o;
            return this.getId() == that.getId()
                    && this.getTransportContext().equals(that.getTransportContext())
                    && this.getEvent().equals(that.getEvent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash *= 1000003;
        // Folds the 64-bit id into 32 bits by XOR of its two halves. For example, id 1 gives 1, so
        // the hash becomes 1000003 ^ 1 = 1000002 before the next multiply.
        hash ^= (int) ((getId() >>> 32) ^ getId());
        hash *= 1000003;
        hash ^= getTransportContext().hashCode();
        hash *= 1000003;
        hash ^= getEvent().hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "PersistedEvent{"
                + "id=" + eventId + ", "
                + "transportContext=" + transportContext + ", "
                + "event=" + event
                + "}";
    }
}
