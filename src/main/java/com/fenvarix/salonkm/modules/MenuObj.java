/*
 * Holds one sub-menu item's title, price, description, file and external link as strings.
 */
package com.fenvarix.salonkm.modules;

public class MenuObj {
	
	public String title, price, desc, file, link;
}
