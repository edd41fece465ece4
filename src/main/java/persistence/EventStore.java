/*
 * Persists events under an o_2 key. It lets callers load them in batches, delete them or mark them
 * failed, count the pending ones, and record or read a next call time per key. It must be closed
 * after use.
 */
package persistence;

import c1.o_2;

import java.io.Closeable;

public interface EventStore extends Closeable {


        void deleteEvents(Iterable<PersistedEventModel> events);

        void recordNextCallTime(o_2 context, long nextCallTime);

        Iterable<PersistedEventModel> loadBatch(o_2 context);

        void markFailed(Iterable<PersistedEventModel> events);

        boolean hasPendingEvents(o_2 context);

        Iterable<o_2> loadContexts();

        int getPendingCount();

        PersistedEventModel persist(o_2 context, c1.i_2 event);

        long getNextCallTime(o_2 context);




}
