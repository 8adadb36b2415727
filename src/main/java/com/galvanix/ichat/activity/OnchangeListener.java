/*
 * Declares, nested inside an otherwise empty interface, the single listener that both switch kinds
 * report to, each through its own method.
 */
package com.galvanix.ichat.activity;

/**
 * Callbacks of the slide switches.
 */
public interface OnchangeListener {

	interface OnChangedListener {
		/**
		 * A SlipButton was slid to a new state (true = on).
		 */
		void OnChanged(boolean checkState);

		/**
		 * A SlipButtonMes (message switch) was slid to a new state (true = on).
		 */
		void OnChangedMsg(boolean checkState);
	}
}
