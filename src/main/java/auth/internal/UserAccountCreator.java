/*
 * Rebuilds a UserAccount from a parcel by reading tagged fields until the object's end. Id 1 is
 * the m0_2 factor list, 2 is a SignInResult, 3 is a string, 4 is an o1_2, 5 is a
 * DefaultFirebaseUser, and 6 is the q0_2 factor list. Any field not present stays null.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.m0_2;
import com.google.firebase.auth.o1_2;
import com.google.firebase.auth.q0_2;

import java.util.ArrayList;

public final class UserAccountCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Returns the end position of this object, which bounds the loop so reading stops at its own
    // data.
    int end = SafeParcelReader.K(parcel);
    ArrayList factors = null;
    SignInResult signInResult = null;
    String str = null;
    o1_2 info = null;
    DefaultFirebaseUser defaultFirebaseUser = null;
    ArrayList otherFactors = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.C(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          factors =
              SafeParcelReader.t(parcel, header, m0_2.CREATOR);
          break;
        case 2:
          signInResult = SafeParcelReader.o(parcel, header, SignInResult.CREATOR);
          break;
        case 3:
          str = SafeParcelReader.p(parcel, header);
          break;
        case 4:
          info = SafeParcelReader.o(parcel, header, o1_2.CREATOR);
          break;
        case 5:
          defaultFirebaseUser =
              SafeParcelReader.o(parcel, header, DefaultFirebaseUser.CREATOR);
          break;
        case 6:
          otherFactors =
              SafeParcelReader.t(parcel, header, q0_2.CREATOR);
          break;
        default:
          // Unknown ids are skipped, not rejected.
          SafeParcelReader.J(parcel, header);
          break;
      }
    }
    // Checks that reading stopped exactly at the object's end position.
    SafeParcelReader.u(parcel, end);
    // The constructor argument order differs from the field ids, so a change on either side must
    // keep both in step.
    return new UserAccount(factors, signInResult, str, info, defaultFirebaseUser, otherFactors);
  }

  @Override
  public final Object[] newArray(int i) {
    return new UserAccount[i];
  }
}
