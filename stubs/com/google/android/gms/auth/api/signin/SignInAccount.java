// Stand-in for com.google.android.gms.auth.api.signin.SignInAccount (play-services-auth): Google
// Sign-In is a server-backed service and the real class has no public constructor. It holds what
// app.signin.SignInAccountCreator reads (field ids 4, 7 and 8).
package com.google.android.gms.auth.api.signin;

import android.os.Parcelable;

import app.signin.SignInAccountCreator;

/**
 * Not Parcelable here, unlike the library's class.
 */
public class SignInAccount {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<SignInAccount> CREATOR = new SignInAccountCreator();

    /** String field 4 of the parcel. */
    public final String field4;
    public final GoogleSignInAccount googleSignInAccount;
    /** String field 8 of the parcel. */
    public final String field8;

    public SignInAccount(String field4, GoogleSignInAccount googleSignInAccount, String field8) {
        this.field4 = field4;
        this.googleSignInAccount = googleSignInAccount;
        this.field8 = field8;
    }
}
