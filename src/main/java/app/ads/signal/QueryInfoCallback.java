/*
 * Records the outcome of one query-info generation on its SignalEntry, either the QueryInfo or the
 * error text. It then leaves the TaskGroup that AdSignalCollector entered for this query, so the
 * group's completion task can run once every query has answered.
 */
package app.ads.signal;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.ads.query.adapter.common.TaskGroup;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private TaskGroup completion;
    private SignalEntry signal;

    public QueryInfoCallback(SignalEntry signalEntry, TaskGroup group) {
        completion = group;
        signal = signalEntry;
    }

    @Override
    public void onFailure(String s) {
        signal.setError(s);
        completion.leave();
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        signal.setQueryInfo(queryInfo);
        completion.leave();
    }
}
