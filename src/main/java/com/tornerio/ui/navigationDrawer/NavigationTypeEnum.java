/*
 * Kinds of navigation drawer entries, held in each NavigationItem's type field.
 */
package com.tornerio.ui.navigationDrawer;

public enum NavigationTypeEnum {
	personSetting,
	companySetting,
	myCart,
	myOrder,
	myProduct,
	myCollection,
	myAccount,
	myPublishProduct,
	myAttentioin,
	mySettings,
	myWshop,
	Authentication
}
