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
 * Each instance collects into the SignalStore passed to its constructor.
 */
public class AdSignalCollector implements SignalCollector {
    private SignalStore store;
    private Map<String, String> signals;

    public AdSignalCollector(SignalStore signalStore) {
        store = signalStore;
    }

    @Override
    public void collectSignals(Context context, String[] interstitialIds, String[] rewardedIds, SignalCollectionListener callback) {
        TaskGroup group = new TaskGroup();
        // Entries of an earlier collection are dropped, so the result holds only these ids.
        store.getEntries().clear();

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
            signals = new HashMap<>();
            for (Map.Entry<String, SignalEntry> entry : store.getEntries().entrySet()) {
                SignalEntry signalEntry = entry.getValue();
                // A failed entry has no signal and is left out.
                if (signalEntry.getSignal() != null) {
                    signals.put(signalEntry.getKey(), signalEntry.getSignal());
                }
                // Only the last error seen is kept; earlier ones are dropped.
                if (signalEntry.getError() != null) {
                    error = signalEntry.getError();
                }
            }
            // Any signal means success; none with an error is a failure, and an empty store with
            // no error yields an empty string.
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
