/*
 * Holds a user's last sign-in and creation times as two longs, which it can parcel under ids 1 and
 * 2 or turn into a JSON object. Both values are final once built.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.auth.y_2;

import org.json.JSONException;
import org.json.JSONObject;

@SafeParcelable.Class
public final class UserMetadata implements y_2 {
    /**
     * Parcel rebuilds instances through this creator, which must read id 1 as lastSignInTime and
     * id 2 as creationTime.
     */
    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();

    @SafeParcelable.Field
    private final long lastSignInTime;

    @SafeParcelable.Field
    private final long creationTime;

    @SafeParcelable.Constructor
    public UserMetadata(@SafeParcelable.Param long lastSignInTime, @SafeParcelable.Param long creationTime) {
        this.lastSignInTime = lastSignInTime;
        this.creationTime = creationTime;
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Wraps the two longs in an object header so readers can skip unknown ids and find the end
        // position.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, this.lastSignInTime);
        SafeParcelWriter.writeLong(parcel, 2, this.creationTime);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
    public final JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        // Any JSONException is swallowed, so callers always get an object, which might lack a key.
        try {
            jSONObject.put("lastSignInTimestamp", this.lastSignInTime);
            jSONObject.put("creationTimestamp", this.creationTime);
        } catch (JSONException unused) {
        }
        return jSONObject;
    }
}
