/*
 * Rebuilds a SignInAccount from a Parcel in the SafeParcel format, reading only field ids 4, 7 and
 * 8 and skipping any other id.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The two string fields default to an empty string rather than null when their id is
        // absent; account stays null.
        String field4 = "";
        GoogleSignInAccount account = null;
        String field8 = "";
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (((char) header)) {
                case 4: {
                    field4 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 7: {
                    // The nested account is parsed by GoogleSignInAccount.CREATOR within this
                    // object's bounds, so a malformed inner account fails this whole read.
                    account = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    continue;
                }
                case 8: {
                    field8 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccount(field4, account, field8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInAccount[size];
    }
}
