package app.ads.signal;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * The outcome of one ad unit's query: its QueryInfo or an error.
 */
public class SignalEntry {
    private final String key;
    private QueryInfo queryInfo;
    private String error;

    public SignalEntry(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    // The query string, or null when no QueryInfo came back.
    public String getSignal() {
        return queryInfo != null ? queryInfo.getQuery() : null;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }
}
