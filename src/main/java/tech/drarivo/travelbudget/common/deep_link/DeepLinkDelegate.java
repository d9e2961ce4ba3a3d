/*
 * Hands BaseDeepLinkDelegate a one-element parser list, so AppDeepLinkModuleLoader's registry is
 * the only source of routes.
 */
package tech.drarivo.travelbudget.common.deep_link;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;

public final class DeepLinkDelegate extends BaseDeepLinkDelegate {
  public DeepLinkDelegate(AppDeepLinkModuleLoader loader0) {
    super(Arrays.<Parser>asList(
        loader0));
  }
}
