/*
 * Stand-in for the debug panel's (DoraemonKit) kit interface. The panel is a host program that
 * is not rebuilt here; its served build is an Android library (aar) that brings the whole panel.
 * This holds just the members that AppLoginKit overrides, under the served build's names. The
 * README's example does the panel's part.
 */
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public interface IKit {
    /** A number the panel files the kit under. */
    int getCategory();

    /** The kit's name, a string resource. */
    int getName();

    /** The kit's icon, a drawable resource. */
    int getIcon();

    /** The panel calls this when the kit is tapped. */
    void onClick(Context context);

    /** The panel calls this with the app's context when it sets up. */
    void onAppInit(Context context);
}
