/*
 * Subclass of t_2 that adds two private boolean flags, both starting false.
 */
package auth.internal;

import com.google.firebase.auth.t_2;

public final class StateFlags extends t_2 {
  private boolean enabled = false;
  private boolean active = false;
}
