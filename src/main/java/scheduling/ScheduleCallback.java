package scheduling;

/** Handed to a scheduling task, which does not call it. */
public interface ScheduleCallback {
}
