/*
 * Empty package-private class with no members and no state.
 */
package tech.drarivo.travelbudget.common.deep_link;

class AppDeepLinkModule {
}
