/*
 * Checked exception that RecaptchaHandler catches and returns as a failed Task.
 */
package auth.internal;

final class RecaptchaException extends Exception {
}
