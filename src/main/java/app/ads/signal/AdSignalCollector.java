package app.ads.signal;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.ads.query.adapter.common.TaskGroup;
import app.ads.query.adapter.common.signal.SignalCollectionListener;
import app.ads.query.adapter.common.signal.SignalCollector;

/**
 * Store and signal map are static, so every instance shares the last SignalStore passed to a
 * constructor.
 */
public class AdSignalCollector implements SignalCollector {
    private static SignalStore store;
    private static Map<String, String> signals;

    public AdSignalCollector(SignalStore signalStore) {
        store = signalStore;
    }

    @Override
    public void collectSignals(Context context, String[] interstitialIds, String[] rewardedIds, SignalCollectionListener callback) {
        TaskGroup group = new TaskGroup();

        // enter() must precede each request so the group count is already raised before any
        // callback can call leave().
        for (String ad_id : interstitialIds) {
            group.enter();
            requestQuery(context, ad_id, AdFormat.INTERSTITIAL, group);
        }
        for (String ad_id : rewardedIds) {
            group.enter();
            requestQuery(context, ad_id, AdFormat.REWARDED, group);
        }

        // Runs once every requested query has reported back
        group.whenDone(new SignalCollectTask(callback));
    }

    private void requestQuery(Context context, String ad_id, AdFormat adFormat, TaskGroup group) {
        AdRequest adRequest = new AdRequest.Builder().build();
        SignalEntry signalEntry = new SignalEntry(ad_id);
        QueryInfoCallback queryInfoCallback = new QueryInfoCallback(signalEntry, group);
        // Entries are keyed by ad id; a duplicate id across both arrays replaces the earlier
        // entry, and the group then waits on two callbacks for one entry.
        store.putEntry(ad_id, signalEntry);
        QueryInfo.generate(context, adFormat, adRequest, queryInfoCallback);
    }

    private class SignalCollectTask implements Runnable {
        private SignalCollectionListener callback;

        public SignalCollectTask(SignalCollectionListener cb) {
            callback = cb;
        }

        @Override
        public void run() {
            String error = null;
            // Reads every entry in the store, including ones left from earlier collections.
            signals = new HashMap<>();
            for (Map.Entry<String, SignalEntry> entry : store.getEntries().entrySet()) {
                SignalEntry signalEntry = entry.getValue();
                signals.put(signalEntry.getKey(), signalEntry.getSignal());
                // Only the last error seen is kept; earlier ones are dropped.
                if (signalEntry.getError() != null) {
                    error = signalEntry.getError();
                }
            }
            // Any stored entry means success, even if every entry failed; an empty store with no
            // error yields an empty string.
            if (signals.size() > 0) {
                JSONObject json = new JSONObject(signals);
                callback.onSignalsCollected(json.toString());
            } else if (error == null) {
                callback.onSignalsCollected("");
            } else {
                callback.onSignalsCollectionFailed(error);
            }
        }
    }
}
