/*
 * Schedules a job by id with a trigger and a tag, and returns a g1.a_2 value from getClock.
 */
package persistence;

public interface JobScheduler {

    void schedule(long publicJobId, g1.c_2.b_2 trigger, String tag);

    g1.a_2 getClock();
}
