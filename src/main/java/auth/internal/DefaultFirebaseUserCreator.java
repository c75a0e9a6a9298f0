/*
 * Rebuilds a DefaultFirebaseUser from a parcel by reading tagged fields until the object's end
 * position and passing them to the package-private constructor. Ids 1 to 12 match those written by
 * DefaultFirebaseUser.writeToParcel. Any field not present stays null, and newUser stays false.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzahb;
import com.google.firebase.auth.o1_2;

import java.util.ArrayList;

public final class DefaultFirebaseUserCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Reads the object header and returns the position where this object's data ends. The loop
    // below stops there.
    int end = SafeParcelReader.K(parcel);
    zzahb proto = null;
    ProviderUser providerUser = null;
    String uid = null;
    String className = null;
    ArrayList providers = null;
    ArrayList<String> providerIds = null;
    String version = null;
    Boolean anonymous = null;
    UserMetadata userMetadata = null;
    o1_2 info = null;
    MultiFactorList multiFactorList = null;
    boolean newUser = false;
    // Fields may come in any order, because each header carries its own id and the switch routes
    // on it.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.C(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          proto = SafeParcelReader.o(parcel, header, zzahb.CREATOR);
          break;
        case 2:
          providerUser =
              SafeParcelReader.o(parcel, header, ProviderUser.CREATOR);
          break;
        case 3:
          uid = SafeParcelReader.p(parcel, header);
          break;
        case 4:
          className = SafeParcelReader.p(parcel, header);
          break;
        case 5:
          // Field 5 is read as a typed list of ProviderUser. Field 6 is a plain string list.
          providers = SafeParcelReader.t(parcel, header, ProviderUser.CREATOR);
          break;
        case 6:
          providerIds = SafeParcelReader.r(parcel, header);
          break;
        case 7:
          version = SafeParcelReader.p(parcel, header);
          break;
        case 8:
          // Reads a boxed Boolean, so an absent or null value leaves anonymous null, and U0 will
          // compute it later.
          anonymous = SafeParcelReader.x(parcel, header);
          break;
        case 9:
          userMetadata =
              SafeParcelReader.o(parcel, header, UserMetadata.CREATOR);
          break;
        case 10:
          newUser = SafeParcelReader.w(parcel, header);
          break;
        case 11:
          info = SafeParcelReader.o(parcel, header, o1_2.CREATOR);
          break;
        case 12:
           multiFactorList =
              SafeParcelReader.o(parcel, header, MultiFactorList.CREATOR);
          break;
        default:
          // Skips ids this reader does not know, so extra fields from a newer writer do not break
          // parsing.
          SafeParcelReader.J(parcel, header);
          break;
      }
    }
    // Checks that reading ended exactly at the object's end position before the user is built.
    SafeParcelReader.u(parcel, end);
    return new DefaultFirebaseUser(proto, providerUser, uid, className, providers, providerIds, version, anonymous, userMetadata, newUser, info, multiFactorList);
  }

  @Override
  public final Object[] newArray(int i) {
    // Used by Parcel to size arrays of users.
    return new DefaultFirebaseUser[i];
  }
}
