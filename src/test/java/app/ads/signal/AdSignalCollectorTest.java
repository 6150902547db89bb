package app.ads.signal;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.query.adapter.common.signal.SignalCollectionListener;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdSignalCollectorTest {
    @Test
    public void collectsOneSignalPerAdIdOnceAllAnswered() throws Exception {
        final String[] result = new String[1];
        new AdSignalCollector(new SignalStore()).collectSignals(RuntimeEnvironment.getApplication(),
                new String[]{"inter-1", "inter-2"}, new String[]{"reward-1"}, new SignalCollectionListener() {
                    @Override
                    public void onSignalsCollected(String signals) {
                        result[0] = signals;
                    }

                    @Override
                    public void onSignalsCollectionFailed(String error) {
                        result[0] = "failed: " + error;
                    }
                });
        TestSupport.idleUntil(() -> result[0] != null, 5000);
        JSONObject signals = new JSONObject(result[0]);
        assertEquals(3, signals.length());
        assertEquals(false, signals.optString("reward-1").isEmpty());
    }
}
