/*
 * Rebuilds a GoogleSignInAccount from a Parcel in the SafeParcel format. After reading the object
 * header, it reads one field header at a time, dispatches on the field id and keeps each value in
 * a local until the end position is reached. Ids 1 to 12 are handled, other ids are skipped, and
 * the collected values go to the GoogleSignInAccount constructor in id order. newArray supplies
 * typed arrays for the Parcelable machinery.
 */
package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute position just past this object's payload. The loop must stop there
        // so that data written after this object in the same parcel is left for the caller.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        Uri uri = null;
        String field7 = null;
        String field9 = null;
        ArrayList scopes = null;
        String field11 = null;
        String field12 = null;
        long field8 = 0L;
        int field1 = 0;
        // Ids absent from the parcel keep the defaults above: null for the strings, uri and
        // scopes, and 0 for field1 and field8.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast keeps the low 16 bits of the header, which hold the field id. The full
            // header is still passed to each reader so it can get the field's length.
            switch (((char) header)) {
                case 1: {
                    field1 = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    field2 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    field3 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    field4 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 5: {
                    field5 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 6: {
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    continue;
                }
                case 7: {
                    field7 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 8: {
                    field8 = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 9: {
                    field9 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 10: {
                    scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 11: {
                    field11 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 12: {
                    field12 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInAccount(field1, field2, field3, field4, field5, uri, field7, field8, field9, scopes, field11, field12);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
