/*
 * Stand-in for the debug panel's (DoraemonKit) kit interface. The panel is a host program that
 * is not rebuilt here, and its served build is an Android library with other member names: this
 * holds just the members that AppLoginKit overrides. The README's example does the panel's part.
 */
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public interface IKit {
    /** A number the panel files the kit under. */
    int a();

    /** The kit's name, a string resource. */
    int b();

    /** The kit's icon, a drawable resource. */
    int c();

    /** The panel calls this when the kit is tapped. */
    void a(Context context);

    /** The panel calls this with the app's context when it sets up. */
    void b(Context context);
}
