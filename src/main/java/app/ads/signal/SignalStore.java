/*
 * Map of SignalEntry objects keyed by ad id. getEntries returns the live map rather than a copy,
 * so when callers clear or iterate it they change or read the store itself.
 */
package app.ads.signal;

import java.util.HashMap;
import java.util.Map;

public class SignalStore {
    private Map<String, SignalEntry> entries = new HashMap<>();

    public Map<String, SignalEntry> getEntries() {
        return entries;
    }

    public SignalEntry getEntry(String key) {
        return entries.get(key);
    }

    public void putEntry(String key, SignalEntry entry) {
        entries.put(key, entry);
    }
}
