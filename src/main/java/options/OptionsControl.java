/*
 * Pairs an OptionsDelegate with a volatile active flag that starts false.
 */
package options;

import controls.OptionsDelegate;

/** An options control: its options delegate and whether it is active. */
public final class OptionsControl {
    public final OptionsDelegate delegate;
    public volatile boolean active;

    public OptionsControl(OptionsDelegate delegate) {
        this.delegate = delegate;
    }
}
