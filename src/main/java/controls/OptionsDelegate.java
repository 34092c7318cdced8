/*
 * Callback that receives the CaptureOptions to apply for one control.
 */
package controls;

import config.CaptureOptions;

/** Applies capture options for a control. */
public interface OptionsDelegate {
    void applyOptions(CaptureOptions options);
}
