/*
 * Action strings that tell single-pick requests apart from multi-pick requests.
 */
package com.mitalio.pick;

public class Action {
	public static final String ACTION_MULTIPLE_PICK = "wedding.ACTION_MULTIPLE_PICK";

	public static final String ACTION_PICK = "wedding.ACTION_PICK";
}
