/*
 * Moves one sign-in options extension through a Parcel. writeToParcel writes an object header,
 * then fields 1 to 3 with their ids, then fills in the header's size; CREATOR reads that header to
 * find where the object ends and reads field headers until it gets there, so both sides must agree
 * on the ids but not on the field order.
 */
package app.extension;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One extension of the sign-in options, parcelled in the SafeParcelable layout: id 1 the version,
 * id 2 the extension type (the key the options keep it under), id 3 its bundle.
 */
public final class SignInOptionsExtension implements Parcelable {
    public static final Parcelable.Creator<SignInOptionsExtension> CREATOR = new Parcelable.Creator<SignInOptionsExtension>() {
        @Override
        public SignInOptionsExtension createFromParcel(Parcel parcel) {
            // end is the position just past this object; stopping there leaves any data after it
            // in the parcel for the next reader.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // Fields absent from the parcel keep these defaults, so a parcel with only id 2 yields
            // version 0 and a null bundle.
            int versionCode = 0;
            int type = 0;
            Bundle bundle = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        versionCode = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        type = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 3:
                        bundle = SafeParcelReader.createBundle(parcel, header);
                        break;
                    default:
                        // Any other id is skipped by the size in its header, so an extra field
                        // does not derail the read.
                        SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Confirms the loop stopped exactly at end before the object is built.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new SignInOptionsExtension(versionCode, type, bundle);
        }

        @Override
        public SignInOptionsExtension[] newArray(int size) {
            return new SignInOptionsExtension[size];
        }
    };

    public final int versionCode;
    public final int type;
    public final Bundle bundle;

    public SignInOptionsExtension(int versionCode, int type, Bundle bundle) {
        this.versionCode = versionCode;
        this.type = type;
        this.bundle = bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // start marks the header; finishObjectHeader later writes into it the size of everything
        // written after it.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeInt(parcel, 2, type);
        // false: a null bundle is left out entirely rather than written as a null field, and the
        // reader then keeps its null default.
        SafeParcelWriter.writeBundle(parcel, 3, bundle, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
