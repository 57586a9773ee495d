package app.signin;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * Orders scopes by their URI (getScopeUri), the same way ScopeKeyComparator does. SCOPE_KEY_COMPARATOR is
 * one shared instance; non-Scope arguments throw ClassCastException.
 */
public final class ScopeNameComparator implements Comparator {
    public static final ScopeNameComparator SCOPE_KEY_COMPARATOR = new ScopeNameComparator();

    @Override
    public final int compare(Object first, Object second) {
        Scope firstScope = (Scope) first;
        Scope secondScope = (Scope) second;
        // Reading CREATOR loads GoogleSignInAccount; the value itself is unused.
        Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
        return firstScope.getScopeUri().compareTo(secondScope.getScopeUri());
    }
}
