// Stand-in for the Annca camera library's AnncaConfiguration (the copy the app names under
// com.quasavo.parryreward.io.github.memfis19.annca): the activity to answer and its request code.
package com.quasavo.parryreward.io.github.memfis19.annca.internal.configuration;

import android.app.Activity;

public final class AnncaConfiguration {

    public final Activity activity;
    public final int requestCode;

    private AnncaConfiguration(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static class Builder {

        private final Activity activity;
        private final int requestCode;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public AnncaConfiguration build() {
            return new AnncaConfiguration(activity, requestCode);
        }
    }
}
