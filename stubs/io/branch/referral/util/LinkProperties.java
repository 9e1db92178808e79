// Stand-in for Branch's link properties; the app sets none.
package io.branch.referral.util;

public class LinkProperties {
}
