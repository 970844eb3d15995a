/*
 * Package-private holder pairing an int value with an int position.
 */
package com.raldafen.watch.cron.common;

class ValueSet {

	public int value;
	public int pos;

}
