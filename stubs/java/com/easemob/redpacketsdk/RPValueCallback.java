/* Stand-in for Easemob's red-packet SDK (not served): the answer of an asynchronous SDK call. */
package com.easemob.redpacketsdk;

public interface RPValueCallback<T> {

	void onSuccess(T value);
}
