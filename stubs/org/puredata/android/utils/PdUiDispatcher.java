// Stands in for pd-for-android: the receiver that hands each message of a symbol to that
// symbol's listeners on the UI thread.
package org.puredata.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puredata.core.PdBase;
import org.puredata.core.PdListener;

/**
 * Only bangs and floats reach listeners in this stub; the pd-for-android dispatcher also relays
 * symbols, lists and messages.
 */
public class PdUiDispatcher implements PdListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<PdListener>> listeners = new HashMap<>();

    public void addListener(String symbol, PdListener listener) {
        if (!listeners.containsKey(symbol)) {
            listeners.put(symbol, new ArrayList<PdListener>());
            PdBase.subscribe(symbol);
        }
        listeners.get(symbol).add(listener);
    }

    private List<PdListener> listenersOf(String symbol) {
        return listeners.getOrDefault(symbol, Collections.<PdListener>emptyList());
    }

    @Override
    public void receiveBang(final String source) {
        handler.post(() -> {
            for (PdListener listener : listenersOf(source)) {
                listener.receiveBang(source);
            }
        });
    }

    @Override
    public void receiveFloat(final String source, final float x) {
        handler.post(() -> {
            for (PdListener listener : listenersOf(source)) {
                listener.receiveFloat(source, x);
            }
        });
    }
}
