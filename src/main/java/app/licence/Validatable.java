package app.licence;

/**
 * Implemented by each page so that focus, action and document listeners can trigger revalidation.
 */
interface Validatable {	
	/**
	 * the dependent value has changed - take whatever action is appropriate,
	 * for example enabling Continue buttons as possible
	 */
	void onFieldChanged();
}
