package com.zalneno.smw.dbadapter;

import java.util.List;

/**
 * Callbacks through which the db adapters hand back query results.
 */
public interface DatabaseCallback {

	/**
	 * Receives the rows of a list query, or null when the query found none.
	 */
	interface ListQueryerCallBack {
		/**
		 * A raw List: each caller casts the elements to the model its query builds.
		 */
		void onQueryComplete(List querylist);
	}
}
