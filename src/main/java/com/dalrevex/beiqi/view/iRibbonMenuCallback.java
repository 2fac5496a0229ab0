/*
 * Receives the integer id of a clicked ribbon menu item.
 */
package com.dalrevex.beiqi.view;

public interface iRibbonMenuCallback {

	public void RibbonMenuItemClick(int itemId);

}
