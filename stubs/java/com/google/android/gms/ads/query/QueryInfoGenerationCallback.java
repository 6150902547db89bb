// Stand-in for the Google Mobile Ads SDK: told the outcome of QueryInfo.generate, empty by default.
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String errorMessage) {
    }
}
