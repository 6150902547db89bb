// Stand-in for the Google Mobile Ads SDK: generate() answers on the main thread with a query string built from the ad format.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.util.Locale;

public class QueryInfo {
    private static int count = 0;

    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        // Numbered so that each generated query is distinct, as real signals are.
        String query = "test-query-" + format.name().toLowerCase(Locale.ROOT) + "-" + (++count);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new QueryInfo(query)));
    }

    public String getQuery() {
        return query;
    }
}
