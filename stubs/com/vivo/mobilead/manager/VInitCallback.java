// Stand-in for the vivo ad SDK: no ad service here; each ad answers at once, as a filled ad would.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError vivoAdError);
}
