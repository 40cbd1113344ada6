// Stand-in for Fabric (io.fabric.sdk.android): the crash-reporting service is not part of this
// build, so with() starts nothing and the kits report nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
