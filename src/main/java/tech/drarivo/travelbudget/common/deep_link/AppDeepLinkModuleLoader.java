/*
 * Maps incoming deep-link URIs to methods on DeeplinkRoutesKt. It keeps a fixed, read-only table
 * of entries and scans that table in order. The same four paths (add-expense, invite,
 * restore-purchase, upgrade) are registered under five scheme and host combinations, so each route
 * appears five times and every copy points at the same method. parseUri is the only lookup, and
 * callers get back the matching entry rather than the result of invoking it.
 */
package tech.drarivo.travelbudget.common.deep_link;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tech.drarivo.travelbudget.deeplinks.DeeplinkRoutesKt;

/**
 * Generated DeepLink Loader for the deep link module.
 */
public final class AppDeepLinkModuleLoader implements Parser {
  /**
   * Twenty entries, all of Type.METHOD, each naming its target method as a plain string, so the
   * compiler never checks that createTransaction, invite, restorePurchase or subscribe still exist
   * on DeeplinkRoutesKt. Note that the upgrade path maps to subscribe, not to a method named after
   * the path. The list is wrapped as unmodifiable, so routes can only change by editing this
   * table.
   */
  public static final List<DeepLinkEntry> REGISTRY = Collections.unmodifiableList(
      Arrays.asList(
      new DeepLinkEntry("travelapp://travel-app.example/add-expense", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "createTransaction"),
      new DeepLinkEntry("travelapp://travel-app.example/invite", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "invite"),
      new DeepLinkEntry("travelapp://travel-app.example/restore-purchase", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "restorePurchase"),
      new DeepLinkEntry("travelapp://travel-app.example/upgrade", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "subscribe"),
      new DeepLinkEntry("http://travel-app.example/add-expense", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "createTransaction"),
      new DeepLinkEntry("http://travel-app.example/invite", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "invite"),
      new DeepLinkEntry("http://travel-app.example/restore-purchase", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "restorePurchase"),
      new DeepLinkEntry("http://travel-app.example/upgrade", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "subscribe"),
      new DeepLinkEntry("http://www.travel-app.example/add-expense", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "createTransaction"),
      new DeepLinkEntry("http://www.travel-app.example/invite", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "invite"),
      new DeepLinkEntry("http://www.travel-app.example/restore-purchase", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "restorePurchase"),
      new DeepLinkEntry("http://www.travel-app.example/upgrade", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "subscribe"),
      new DeepLinkEntry("https://travel-app.example/add-expense", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "createTransaction"),
      new DeepLinkEntry("https://travel-app.example/invite", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "invite"),
      new DeepLinkEntry("https://travel-app.example/restore-purchase", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "restorePurchase"),
      new DeepLinkEntry("https://travel-app.example/upgrade", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "subscribe"),
      new DeepLinkEntry("https://www.travel-app.example/add-expense", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "createTransaction"),
      new DeepLinkEntry("https://www.travel-app.example/invite", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "invite"),
      new DeepLinkEntry("https://www.travel-app.example/restore-purchase", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "restorePurchase"),
      new DeepLinkEntry("https://www.travel-app.example/upgrade", DeepLinkEntry.Type.METHOD, DeeplinkRoutesKt.class, "subscribe")));

  /**
   * Returns the first registered entry matching the given URI, or null if none matches.
   */
  @Override
  public DeepLinkEntry parseUri(String uri) {
    // Linear scan in table order: the first entry whose pattern matches wins, so if two patterns
    // could match one URI, the earlier one takes precedence. Example: an https URI on the www host
    // with path /upgrade is tested against all nineteen earlier entries and matches only the last
    // one, resolving to subscribe.
    for (DeepLinkEntry entry : REGISTRY) {
      if (entry.matches(uri)) {
        return entry;
      }
    }
    // No entry matched, so null is returned instead of an exception, and callers must check for
    // null before using the result.
    return null;
  }

}
