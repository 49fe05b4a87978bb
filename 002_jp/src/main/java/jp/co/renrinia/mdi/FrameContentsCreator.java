package jp.co.renrinia.mdi;

/**
 * 種別名からFrameContentsを生成するファクトリ。MDIDesktopManagerに登録して使う。
 */
public interface FrameContentsCreator {

	/**
	 * 内容を生成する。
	 * @param type 窓の種別
	 * @param fukugenParam 復元パラメータ(無い場合はnull)
	 * @return 内容。この種別を扱わない場合はnull
	 */
	FrameContents createContents(String type, FukugenParam fukugenParam);

	/**
	 * デスクトップの構築時に呼ばれる。
	 * @param desktopManager デスクトップマネージャ
	 */
	void initialize(MDIDesktopManager desktopManager);

	/** デスクトップの破棄時に呼ばれる。 */
	void dispose();
}
