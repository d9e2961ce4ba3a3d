// Stand-in for the resource ids of Smooch's UI library: in a merged build its R.id names the same
// ids as the app's R, so these are the app's ids.
package io.smooch.ui;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int icon = tech.drarivo.travelbudget.R.id.icon;
        public static final int image = tech.drarivo.travelbudget.R.id.image;
        public static final int title = tech.drarivo.travelbudget.R.id.title;

        private id() {
        }
    }
}
