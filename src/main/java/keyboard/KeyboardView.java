package keyboard;

/**
 * The prompt that a fingerprint try reports from. The platform's fingerprint reader has no
 * prompt of its own, so KeyboardHelper hands listeners none (null).
 */
public class KeyboardView {
}
