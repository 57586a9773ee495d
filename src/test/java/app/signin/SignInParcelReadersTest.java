/*
 * Checks the parcel readers for GoogleSignInAccount, SignInAccount and GoogleSignInOptions. Each
 * test writes a safe-parcel object by hand with SafeParcelWriter, with fields out of id order and
 * ids the readers do not use, and reads it back through the class's CREATOR. Each parcel opens
 * with beginObjectHeader, is closed by finishObjectHeader with its total size, and is rewound
 * before reading. A truncated parcel must be rejected, and the two scope comparators must sort the
 * same way.
 */
package app.signin;

import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.accounts.Account;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.extension.SignInOptionsExtension;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: needs no app start
public class SignInParcelReadersTest {
    private static final Uri PHOTO = Uri.parse("content://photos/7");

    /** Account fields out of id order, and unknown id 40. */
    private static Parcel accountParcel() {
        Parcel p = Parcel.obtain();
        int start = beginObjectHeader(p);
        writeTypedList(p, 10, asList(new Scope("email"), new Scope("profile")), false);
        writeLong(p, 8, 1700000000L);
        writeString(p, 40, "unknown", false);
        for (int id : new int[] {11, 2, 9, 3, 7, 4, 5, 12}) writeString(p, id, "s" + id, false);
        writeParcelable(p, 6, PHOTO, 0, false);
        writeInt(p, 1, 3);
        finishObjectHeader(p, start);
        // Writing leaves the position at the end, so it is rewound for the reader to start at the
        // header.
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void accountAndSignInAccountReadEveryNamedField() {
        GoogleSignInAccount a = GoogleSignInAccount.CREATOR.createFromParcel(accountParcel());
        // Expected values in field-id order from 1 to 12: for example, id 4, written as s4, must
        // land in email.
        assertEquals(asList(3, "s2", "s3", "s4", "s5", PHOTO, "s7", 1700000000L, "s9",
                        asList(new Scope("email"), new Scope("profile")), "s11", "s12"),
                asList(a.versionCode, a.id, a.idToken, a.email, a.displayName, a.photoUrl, a.serverAuthCode,
                        a.expirationTimeSecs, a.obfuscatedIdentifier, a.grantedScopes, a.givenName, a.familyName));

        // The account read above is nested at id 7, while id 2 holds a value none of the checked
        // fields take.
        Parcel p = Parcel.obtain();
        int start = beginObjectHeader(p);
        writeString(p, 8, "id-8", false);
        writeString(p, 2, "unknown", false);
        writeParcelable(p, 7, a, 0, false);
        writeString(p, 4, "id-4", false);
        finishObjectHeader(p, start);
        p.setDataPosition(0);
        SignInAccount signIn = SignInAccount.CREATOR.createFromParcel(p);
        assertEquals(asList("id-4", "s4", "id-8"), asList(signIn.field4, signIn.googleSignInAccount.email, signIn.field8));
    }

    @Test
    public void optionsReadEveryNamedFieldAndKeyExtensionsByType() {
        Bundle extra = new Bundle();
        extra.putString("k", "v");
        Account account = new Account("a@example.com", "com.google");
        Parcel p = Parcel.obtain();
        int start = beginObjectHeader(p);
        writeString(p, 10, "log-session", false);
        // Two extensions of types 3 and 7, the second without a bundle; the reader keys them by
        // type.
        writeTypedList(p, 9, asList(new SignInOptionsExtension(1, 3, extra), new SignInOptionsExtension(1, 7, null)), false);
        writeBoolean(p, 5, true);
        writeString(p, 8, "example.com", false);
        // Id 33 is not an options field, so the reader must step over it.
        writeInt(p, 33, 5);
        writeParcelable(p, 3, account, 0, false);
        writeTypedList(p, 2, asList(new Scope("openid")), false);
        writeString(p, 7, "client-id", false);
        writeInt(p, 1, 3);
        finishObjectHeader(p, start);
        p.setDataPosition(0);

        GoogleSignInOptions o = GoogleSignInOptions.CREATOR.createFromParcel(p);
        // Flags 4 and 6 are missing: false.
        assertEquals(asList(3, asList(new Scope("openid")), account, false, true, false, "client-id", "example.com", "log-session"),
                asList(o.versionCode, o.scopes, o.account, o.idTokenRequested, o.serverAuthCodeRequested,
                        o.forceCodeForRefreshToken, o.serverClientId, o.hostedDomain, o.logSessionId));
        // Lookups by type, 3 and 7, not by list position.
        assertEquals("v", o.extensions.get(3).bundle.getString("k"));
        assertEquals(7, o.extensions.get(7).type);
    }

    @Test
    public void shortParcelIsRejected() {
        Parcel p = accountParcel();
        // Cutting the last 8 bytes, the id 1 int field, leaves the header claiming more data than
        // the parcel holds.
        p.setDataSize(p.dataSize() - 8);
        assertThrows(SafeParcelReader.ParseException.class, () -> GoogleSignInAccount.CREATOR.createFromParcel(p));
    }

    @Test
    public void comparatorsOrderScopesByUri() {
        // By URI text, email sorts before the https URI, which sorts before profile.
        Scope email = new Scope("email"), web = new Scope("https://www.example.com/auth"), profile = new Scope("profile");
        List<Scope> scopes = new ArrayList<>(asList(profile, email, web));
        scopes.sort(new ScopeKeyComparator());
        assertEquals(asList(email, web, profile), scopes);
        // Reversed first, so the second comparator starts from a different order and must still
        // give the same result.
        Collections.reverse(scopes);
        scopes.sort(ScopeNameComparator.SCOPE_KEY_COMPARATOR);
        assertEquals(asList(email, web, profile), scopes);
    }
}
