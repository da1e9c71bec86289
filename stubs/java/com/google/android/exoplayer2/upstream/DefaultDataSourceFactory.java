// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): upstream.DefaultDataSourceFactory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    private final TransferListener listener;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        // The context, user agent and listener go unused; ExoPlayer's factory builds a working
        // DefaultDataSource from them.
        return new DataSource() {
        };
    }
}
