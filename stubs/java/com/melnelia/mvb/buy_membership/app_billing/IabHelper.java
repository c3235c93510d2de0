/*
 * Stand-in for the Play in-app billing helper (IabHelper) that OnToUpPlanActivity declares: Play
 * billing cannot be had here. The screen only declares a field of this type and calls none of its
 * members, so it has none; nothing here can start or report a purchase, so billing stays unpaid.
 */
package com.melnelia.mvb.buy_membership.app_billing;

public class IabHelper {
}
