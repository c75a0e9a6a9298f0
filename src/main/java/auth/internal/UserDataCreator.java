/*
 * Rebuilds a SignInResult from a parcel. Ids 1 and 2 are strings, 3 and 4 are the m0_2 and q0_2
 * factor lists, and 5 is a nested DefaultFirebaseUser. Any field not present stays null.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.m0_2;
import com.google.firebase.auth.q0_2;

import java.util.ArrayList;

public final class UserDataCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    DefaultFirebaseUser defaultFirebaseUser = null;
    // Gives the end position of this object, which bounds the loop below.
    int end = SafeParcelReader.K(parcel);
    String firstValue = null;
    String secondValue = null;
    ArrayList factors = null;
    ArrayList otherFactors = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.C(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          firstValue = SafeParcelReader.p(parcel, header);
          break;
        case 2:
          secondValue = SafeParcelReader.p(parcel, header);
          break;
        case 3:
          factors =
              SafeParcelReader.t(parcel, header, m0_2.CREATOR);
          break;
        case 4:
          otherFactors =
              SafeParcelReader.t(parcel, header, q0_2.CREATOR);
          break;
        case 5:
          defaultFirebaseUser =
              SafeParcelReader.o(parcel, header, DefaultFirebaseUser.CREATOR);
          break;
        default:
          // Skips ids it does not know, so added fields do not break older readers.
          SafeParcelReader.J(parcel, header);
          break;
      }
    }
    // Checks that reading ended exactly at the object's end position.
    SafeParcelReader.u(parcel, end);
    // The argument order follows the constructor, not the ids: the q0_2 list from id 4 goes
    // fourth, and the user from id 5 goes last.
    return new SignInResult(firstValue, secondValue, factors, otherFactors, defaultFirebaseUser);
  }

  @Override
  public final Object[] newArray(int i) {
    return new SignInResult[i];
  }
}
