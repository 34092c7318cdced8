/*
 * Contract for running a Runnable as a critical section, one at a time.
 */
package synchronization;

/** Runs critical sections one at a time. */
public interface SynchronizationGuard {
    void runCriticalSection(Runnable criticalSection);
}
