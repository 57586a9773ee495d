// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-base):
// Google Sign-In is a server-backed service and the real class has no public constructor. It holds
// what app.signin.GoogleSignInOptionsCreator reads (field ids 1 to 10), with the extensions keyed by
// their type (extensionsByType).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.extension.SignInOptionsExtension;
import app.signin.GoogleSignInOptionsCreator;

/**
 * Not Parcelable here and has no writeToParcel, though the library's class is parcelable.
 */
public class GoogleSignInOptions {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<GoogleSignInOptions> CREATOR = new GoogleSignInOptionsCreator();

    public final int versionCode;
    public final ArrayList<Scope> scopes;
    public final Account account;
    public final boolean idTokenRequested;
    public final boolean serverAuthCodeRequested;
    public final boolean forceCodeForRefreshToken;
    public final String serverClientId;
    public final String hostedDomain;
    public final Map<Integer, SignInOptionsExtension> extensions;
    public final String logSessionId;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, Map<Integer, SignInOptionsExtension> extensions, String logSessionId) {
        this.versionCode = versionCode;
        this.scopes = scopes;
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = extensions;
        this.logSessionId = logSessionId;
    }

    /** Keys the parcelled extensions by their type; a null list gives an empty map. */
    public static Map<Integer, SignInOptionsExtension> extensionsByType(List<SignInOptionsExtension> extensions) {
        Map<Integer, SignInOptionsExtension> byType = new HashMap<>();
        if (extensions != null) {
            for (SignInOptionsExtension extension : extensions) {
                byType.put(extension.type, extension);
            }
        }
        return byType;
    }
}
