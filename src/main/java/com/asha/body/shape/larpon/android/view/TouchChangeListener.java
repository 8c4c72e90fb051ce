/*
 * Callback interface with a single TouchUP method for reporting that a touch has lifted.
 */
package com.asha.body.shape.larpon.android.view;

public abstract interface TouchChangeListener {

	public void TouchUP();
}
