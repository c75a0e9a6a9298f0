/*
 * Wraps a single token string as a value object: two instances are equal, and hash alike, exactly
 * when their token strings are equal, with two null tokens counting as equal; the string form
 * includes the raw token.
 */
package app.auth;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

/**
 * トークン
 */
@KeepForSdk
public class AuthToken {

    private String token;

    @KeepForSdk
    public AuthToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AuthToken)) {
            return false;
        } else {
            AuthToken other = (AuthToken) object;
            return Objects.equal(this.token, other.token);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", token).toString();
    }

}
