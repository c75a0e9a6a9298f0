/*
 * Holds one signed-in user as a Parcelable record, built either from an app and a list of provider
 * entries or field by field by DefaultFirebaseUserCreator. Z0 sorts the provider entries, and most
 * profile getters then read from the entry it picks as primaryProvider. The stored token (proto)
 * is set through c1. U0 and S0 parse that token to work out the anonymous flag and the tenant.
 * writeToParcel writes twelve numbered fields, and the creator reads them back by the same ids.
 */
package auth.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzahb;
import com.google.firebase.auth.g0_2;
import com.google.firebase.auth.m0_2;
import com.google.firebase.auth.o1_2;
import com.google.firebase.auth.q0_2;
import com.google.firebase.auth.u0_2;
import com.google.firebase.auth.x_2;
import com.google.firebase.auth.y_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SafeParcelable.Class
public final class DefaultFirebaseUser extends x_2 {
    /**
     * Parcel rebuilds instances through this creator, so the field ids 1 to 12 in writeToParcel
     * must keep matching its switch cases.
     */
    public static final Parcelable.Creator<DefaultFirebaseUser> CREATOR = new DefaultFirebaseUserCreator();
    @SafeParcelable.Field
    private final String uid;

    @SafeParcelable.Field
    private Boolean anonymous;

    @SafeParcelable.Field
    private String version;

    @SafeParcelable.Field
    private UserMetadata metadata;

    @SafeParcelable.Field
    private boolean newUser;

    @SafeParcelable.Field
    private o1_2 info;

    @SafeParcelable.Field
    private MultiFactorList multiFactor;

    @SafeParcelable.Field
    private String className;

    @SafeParcelable.Field
    private List providers;

    @SafeParcelable.Field
    private List providerIds;

    @SafeParcelable.Field
    private ProviderUser primaryProvider;

    @SafeParcelable.Field
    private zzahb proto;

    /**
     * Stores every argument as given, with no checks. A parcel that lacked field 2 or 5 leaves
     * primaryProvider or providers null, and the getters that use them then fail.
     */
    @SafeParcelable.Constructor
    DefaultFirebaseUser(@SafeParcelable.Param zzahb proto, @SafeParcelable.Param ProviderUser primaryProvider,
                        @SafeParcelable.Param String uid, @SafeParcelable.Param String className, @SafeParcelable.Param List providers,
                        @SafeParcelable.Param List providerIds, @SafeParcelable.Param String version, @SafeParcelable.Param Boolean anonymous,
                        @SafeParcelable.Param UserMetadata metadata, @SafeParcelable.Param boolean newUser, @SafeParcelable.Param o1_2 info,
                        @SafeParcelable.Param MultiFactorList multiFactor)
    {
        this.proto = proto;
        this.primaryProvider = primaryProvider;
        this.uid = uid;
        this.className = className;
        this.providers = providers;
        this.providerIds = providerIds;
        this.version = version;
        this.anonymous = anonymous;
        this.metadata = metadata;
        this.newUser = newUser;
        this.info = info;
        this.multiFactor = multiFactor;
    }
    /**
     * Takes the stored string from app.o() and fixes version at "2". Z0 then fills the provider
     * fields, so an empty userInfoList throws there.
     */
    public DefaultFirebaseUser(b7.f_2 app, List userInfoList) {
        Preconditions.checkNotNull(app);
        this.uid = app.o();
        this.className = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        Z0(userInfoList);
    }
    @Override
    public final b7.f_2 X0() {
      // Looks the app up again through b7.f_2.n, using the string the public constructor took from
      // app.o().
      return b7.f_2.n(this.uid);
    }
    @Override
    public final String M0() {
       // This getter and the others that delegate here never null-check primaryProvider, so Z0 or
       // parcel field 2 must have set it first.
       return this.primaryProvider.M0();
    }
    @Override
    public final String N0() {
      return this.primaryProvider.N0();
    }
    @Override
    public final com.google.firebase.auth.e0_2 O0() {
      // Builds a new wrapper around this user on each call. It holds no cached copy.
      return new UserProfileData(this);
    }
    @Override
    public final String P0() {
      return this.primaryProvider.O0();
    }
    @Override
    public final Uri Q0() {
      return this.primaryProvider.P0();
    }
    @Override
    public final String T() {
      return this.primaryProvider.T();
    }

    public final y_2 getMetadata() {
      return this.metadata;
    }

    @Override
    public final List b1() {
      return this.providerIds;
    }

    @Override
    public final List<? extends u0_2> R0() {
      return this.providers;
    }

    @Override
    public final boolean U0() {
      Boolean cached = this.anonymous;
      // Anonymous only with at most one provider and no "custom" provider in the token.
      if (cached == null || cached.booleanValue() ) {
        String provider = "";
        if (this.proto != null) {
          provider = TokenParser.parse(this.proto.zze()).getProvider();
        }
        this.anonymous = this.providers.size() > 1 || (provider != null && provider.equals("custom")) ? false : true;
      }
      return this.anonymous.booleanValue();
    }

    @Override
    public final String S0() {
        Map map;
        zzahb token = this.proto;
        // Returns null when there is no token, the token string is null, or there is no "firebase"
        // claim map. Otherwise it returns that map's "tenant" entry, which may itself be null.
        if (token == null || token.zze() == null || (map = (Map) TokenParser.parse(this.proto.zze()).getClaims().get("firebase")) == null) {
          return null;
        }
        return (String) map.get("tenant");
    }

    @Override
    public final String T0() {
      return this.primaryProvider.Q0();
    }

    @Override
    public final synchronized x_2 Z0(List list) {
      // Replaces both lists but does not reset primaryProvider, so an earlier primary survives
      // when the new list has no "firebase" entry. For [firebase, google.com], the primary is the
      // first entry, providerIds is ["google.com"], and providers holds both. Any entry that is
      // not a ProviderUser throws ClassCastException.
      Preconditions.checkNotNull(list);
      this.providers = new ArrayList(list.size());
      this.providerIds = new ArrayList(list.size());
      for (int i = 0; i < list.size(); i++) {
        u0_2 userInfo = (u0_2) list.get(i);
        if (userInfo.T().equals("firebase")) {
          this.primaryProvider = (ProviderUser) userInfo;
        } else {
          this.providerIds.add(userInfo.T());
        }
        this.providers.add((ProviderUser) userInfo);
      }
      if (this.primaryProvider == null) {
        // With no "firebase" entry and no earlier primary, the first entry is used, and an empty
        // list throws IndexOutOfBoundsException.
        this.primaryProvider = (ProviderUser) this.providers.get(0);
      }
      return this;
    }

    @Override
    public final x_2 Y0() {
        // Pins the flag to false, so later U0 calls return false without parsing the token.
        markNotAnonymous();
        return this;
    }

    public final DefaultFirebaseUser markNotAnonymous() {
        this.anonymous = Boolean.FALSE;
        return this;
    }

    @Override
    public final void c1(zzahb token) {
        // Rejects null. If the cached anonymous value is still true or null, the next U0 call
        // evaluates it again against this token.
        this.proto = Preconditions.checkNotNull(token);
    }

    public final DefaultFirebaseUser setVersion(String str) {
        this.version = str;
        return this;
    }

    public final void setInfo( o1_2 info) {
        this.info = info;
    }

    public final o1_2 getInfo() {
      return this.info;
    }
    @Override
    public final zzahb a1() {
        return this.proto;
    }
    @Override
    public final String zze() {
      // zze and zzf dereference proto directly and throw NullPointerException until c1 or parcel
      // field 1 has set a token.
      return this.proto.zze();
    }
    @Override
    public final String zzf() {
        return this.proto.zzh();
    }
    public final void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public final void setMetadata(UserMetadata metadata) {
        this.metadata = metadata;
    }

    public final boolean isNewUser() {
      return newUser;
    }

    @Override
    public final void d1(List list) {
        Parcelable.Creator creator = MultiFactorList.CREATOR;
        MultiFactorList multiFactorList = null;
        // A null or empty list clears multiFactor. Otherwise m0_2 and q0_2 entries go into
        // separate lists, and any other g0_2 type is dropped.
        if (list != null && !list.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            for (g0_2 factor : (List<g0_2>) list) {
                if (factor instanceof m0_2) {
                    arrayList.add((m0_2) factor);
                } else if (factor instanceof q0_2) {
                    arrayList2.add((q0_2) factor);
                }
            }
            multiFactorList = new MultiFactorList(arrayList, arrayList2);
        }
        this.multiFactor = multiFactorList;
    }

    public final List getProviders() {
      return providers;
    }
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field 8 is written from U0() rather than from the raw field, so writing a parcel also
        // computes and caches the anonymous flag.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.proto, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.primaryProvider, flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.uid, false);
        SafeParcelWriter.writeString(parcel, 4, this.className, false);
        SafeParcelWriter.G(parcel, 5, this.providers, false);
        SafeParcelWriter.E(parcel, 6, this.providerIds, false);
        SafeParcelWriter.writeString(parcel, 7, this.version, false);
        SafeParcelWriter.writeBooleanObject(parcel, 8, Boolean.valueOf( U0()), false);
        SafeParcelWriter.writeParcelable(parcel, 9, this.metadata, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 10, this.newUser);
        SafeParcelWriter.writeParcelable(parcel, 11, this.info, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 12, this.multiFactor, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public final List getMultiFactorInfos() {
      MultiFactorList multiFactorList = this.multiFactor;
      // Returns a new empty list when no multi-factor data is set, so callers never get null.
      return multiFactorList != null ? multiFactorList.M0() : new ArrayList();
    }
}
