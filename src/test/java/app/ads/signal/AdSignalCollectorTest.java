/*
 * Tests AdSignalCollector through a listener that records its outcome in one shared slot. collect
 * starts a collection on the application context with the given interstitial and rewarded ids, and
 * each test waits on that slot. The first test checks that one JSON object keyed by ad id arrives
 * only after every query has answered. The second checks that no ids give an empty string and that
 * one failed entry fails the whole collection with its message.
 */
package app.ads.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.query.adapter.common.TaskGroup;
import app.ads.query.adapter.common.signal.SignalCollectionListener;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdSignalCollectorTest {
    /**
     * A one-element array so the anonymous listener can write to it. Null means no callback yet;
     * failures are stored with a "failed: " prefix so both outcomes fit in one string.
     */
    private final String[] result = new String[1];

    private void collect(SignalStore store, String[] interstitialIds, String[] rewardedIds) {
        // Cleared so that a test calling collect twice never reads the previous outcome.
        result[0] = null;
        new AdSignalCollector(store).collectSignals(RuntimeEnvironment.getApplication(),
                interstitialIds, rewardedIds, new SignalCollectionListener() {
                    @Override
                    public void onSignalsCollected(String signals) {
                        result[0] = signals;
                    }

                    @Override
                    public void onSignalsCollectionFailed(String error) {
                        result[0] = "failed: " + error;
                    }
                });
    }

    @Test
    public void collectsOneSignalPerAdIdOnceAllAnswered() throws Exception {
        collect(new SignalStore(), new String[]{"inter-1", "inter-2"}, new String[]{"reward-1"});
        // Still null right after the call, so the signals are delivered later on the looper, not
        // inside collectSignals.
        assertEquals(null, result[0]);
        TestSupport.idleUntil(() -> result[0] != null, 5000);
        JSONObject signals = new JSONObject(result[0]);
        // Three ids in give exactly three keys, one per id across both ad types.
        assertEquals(3, signals.length());
        assertTrue(signals.getString("inter-1").contains("interstitial"));
        assertTrue(signals.getString("inter-2").contains("interstitial"));
        assertTrue(signals.getString("reward-1").contains("rewarded"));
    }

    @Test
    public void noIdsGiveEmptyAtOnceAndOnlyFailedEntriesFail() throws Exception {
        collect(new SignalStore(), new String[0], new String[0]);
        // Checked with no wait, so with no ids the callback must run during collectSignals itself.
        assertEquals("", result[0]);

        // The query for inter-bad fails before the collection reads the store.
        SignalStore store = new SignalStore();
        collect(store, new String[]{"inter-bad"}, new String[0]);
        SignalEntry failed = new SignalEntry("inter-bad");
        // The message "no fill" given here is the one expected back, behind the listener's prefix.
        new QueryInfoCallback(failed, new TaskGroup()).onFailure("no fill");
        store.putEntry("inter-bad", failed);
        TestSupport.idleUntil(() -> result[0] != null, 5000);
        assertEquals("failed: no fill", result[0]);
    }
}
