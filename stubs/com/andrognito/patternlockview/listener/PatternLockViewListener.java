// Stand-in for com.andrognito.patternlockview.listener.PatternLockViewListener (patternlockview is
// not served): told the dots of a pattern when the finger is lifted.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /**
     * Only onComplete here. The library's listener also declares onStarted, onProgress and
     * onCleared.
     */
    void onComplete(List<PatternLockView.Dot> pattern);
}
