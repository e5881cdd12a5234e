// Stand-in for the vivo ad SDK: no ad service here; each ad answers at once, as a filled ad would.
package com.vivo.mobilead.manager;

import android.app.Application;

public class VivoAdManager {

    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    /**
     * Ignores mediaId and always calls success at once, unlike vivo's SDK, which sets up ads for
     * that media id.
     */
    public void init(Application application, String mediaId, VInitCallback callback) {
        callback.suceess();
    }
}
