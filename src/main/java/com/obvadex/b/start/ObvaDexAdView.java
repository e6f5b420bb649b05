/*
 * Holds one ad's rendered View, fixed at construction, for the caller to place.
 */
package com.obvadex.b.start;

import android.view.View;

/** One rendered template ad. */
public class ObvaDexAdView {
    private final View view;

    public ObvaDexAdView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
