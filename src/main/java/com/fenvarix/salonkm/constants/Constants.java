/*
 * Distinct integer codes that Globals assigns to its payment and mode settings.
 */
package com.fenvarix.salonkm.constants;

public class Constants
{
	public static final int AUTH_NET_CONST=1007,PAYPAL_CONST=1008,CPAY_CONST=1009, TEST_CONST=1010, PRODUCTION_CONST=1011;
}
