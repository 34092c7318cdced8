/*
 * Pairs an OptionsDelegate with a volatile active flag, which starts false and is read across
 * threads.
 */
package controls;

/** A capture control: its options delegate and whether it is active. */
public final class CaptureControl {
    public final OptionsDelegate delegate;
    public volatile boolean active;

    public CaptureControl(OptionsDelegate delegate) {
        this.delegate = delegate;
    }
}
