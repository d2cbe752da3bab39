/*
 * Stand-in for androidx.browser's CustomTabsIntent, which no reachable registry serves: only the
 * members this SDK calls, over the Android API. launchUrl starts a plain ACTION_VIEW intent for the
 * URL with the chosen start animation; the toolbar colour and title choice ride along as extras.
 */
package androidx.browser.customtabs;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CustomTabsIntent {
    public final Intent intent;
    private final Bundle startAnimationBundle;

    private CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent, startAnimationBundle);
    }

    public static final class Builder {
        /**
         * Unlike the library's Builder, this build adds no session extra.
         */
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private Bundle startAnimationBundle;

        public Builder setToolbarColor(int color) {
            // The library's keys for this extra and the title extra begin with
            // android.support.customtabs, not androidx.browser.
            intent.putExtra("androidx.browser.customtabs.extra.TOOLBAR_COLOR", color);
            return this;
        }

        public Builder setStartAnimations(Context context, int enterResId, int exitResId) {
            startAnimationBundle = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId)
                    .toBundle();
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            intent.putExtra("androidx.browser.customtabs.extra.TITLE_VISIBILITY", showTitle ? 1 : 0);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent, startAnimationBundle);
        }
    }
}
