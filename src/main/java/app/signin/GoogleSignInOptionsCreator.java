/*
 * Rebuilds a GoogleSignInOptions from a Parcel in the SafeParcel format by reading field headers
 * one by one until the end of the object, storing each recognised value in a local. Ids 1 to 10
 * are read with the reader that matches their type: an int, a typed Scope list, an Account, three
 * booleans, two strings, a typed extension list and a string. Unknown ids are skipped, so parcels
 * that carry extra fields can still be read.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import app.extension.SignInOptionsExtension;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Must run before the loop, because it consumes the object header and returns the position
        // where this object's data ends.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList extensions = null;
        ArrayList scopes = null;
        Account account = null;
        String field7 = null;
        String field8 = null;
        String field10 = null;
        int field1 = 0;
        boolean flag4 = false;
        boolean flag5 = false;
        boolean flag6 = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header select the case. For example, a header whose low
            // half is 4 is read into flag4, and the full header still goes to readBoolean for its
            // size.
            switch (((char) header)) {
                case 1: {
                    field1 = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 3: {
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    continue;
                }
                case 4: {
                    flag4 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 5: {
                    flag5 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 6: {
                    flag6 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 7: {
                    field7 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 8: {
                    field8 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 9: {
                    extensions = SafeParcelReader.createTypedList(parcel, header, SignInOptionsExtension.CREATOR);
                    continue;
                }
                case 10: {
                    field10 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                default: {
                    // Skipping by the size given in the header keeps the position aligned with the
                    // next field header, so one unknown field does not break the rest of the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        // Throws if the loop stopped anywhere other than exactly at end, e.g. when a field's
        // length ran past the object's bounds.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The extensions list (id 9) goes through extensionsByType before reaching the
        // constructor; the other arguments are in id order. Ids never seen stay null, 0 or false.
        return new GoogleSignInOptions(field1, scopes, account, flag4, flag5, flag6, field7, field8, GoogleSignInOptions.extensionsByType(extensions), field10);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
}
