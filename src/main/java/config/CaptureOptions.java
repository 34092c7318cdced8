package config;

/** Options applied to a capture control. */
public final class CaptureOptions {
}
