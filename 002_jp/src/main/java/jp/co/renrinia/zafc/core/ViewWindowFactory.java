package jp.co.renrinia.zafc.core;

/**
 * Implementations return null for a type they cannot build, so the manager tries the next factory.
 */
public interface ViewWindowFactory {

	/**
	 * Frame（Window）を組み立てる
	 * @param indexKey
	 * @param type
	 */
	public ViewWindow createViewFrame(String indexKey, String type);
}
