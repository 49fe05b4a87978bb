package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 検索可能なテーブル・セットです。<br>
 * <br>
 */
public class ZSearchTableSet extends ZTableSet {

	F1RichToolKit toolKit;
	private TableDataSearchService model;
	/**
	 * コンストラクタ。<br>
	 * @param manager このテーブルセットを所有するテーブルマネージャ
	 * @param toolKit FX1実行環境
	 * @param model テーブル・モデル
	 * @param recordConvertor 受信レコードからテーブルのカラムに変換するレコードコンバータ
	 */
	protected ZSearchTableSet(TableManager manager, F1RichToolKit toolKit,
			TableDataSearchService model,
			TableDataSearchService.RecordConverter recordConvertor){

		super(manager, toolKit, model);

		this.toolKit = toolKit;
		this.model = model;
		// A null converter leaves the model's existing converter in place.
		if(recordConvertor != null){
			this.model.setRecordConvertor(recordConvertor);
		}
	}

	/**
	 * テーブルモデルを取得します。<br>
	 * @return テーブルモデル.
	 */
	public TableDataSearchService getTableDataSearchService(){
		return model;
	}

	/**
	 * データの取得処理を開始します。<br>
	 * @param sb パラメータ
	 */
	public void startRequest(WebComManager.ParamBuilder sb){
		// The request is handed straight to the model; results come back through the listeners
		// registered below.
		model.startRequest(sb);
	}

	/**
	 * テーブル表示用のデータを取得します。<br>
	 *
	 * @param row 0開始の行番号
	 * @param code 表示カラムコード
	 * @return 表示データ
	 */
	public Object getRecordValue(int row, String code){
		return model.getRecordValue(row, code);
	}

	/**
	 * 指定した行のデータを返します。<br>
	 *
	 * @param row 0開始の行番号
	 * @return 行データ
	 */
	public WAXRecord getRecord(int row){
		return model.getRecord(row);
	}

	/**
	 * 表示データをクリアします。<br>
	 */
	public void clearData(){
		model.clearData();
	}

	/**
	 * データ受信のイベントを待つリスナーを登録します。<br>
	 * @param listener リスナー
	 */
	public void addReceiveListener(TableDataReceiveListener listener){
		// Listeners are held by the model, not by this set, so they outlive replacing the table
		// set with the same model.
		model.addReceiveListener(listener);
	}

	/**
	 * データ受信のイベントを待つリスナーの登録を解除します。<br>
	 * @param listener リスナー
	 */
	public void removeReceiveListener(TableDataReceiveListener listener){
		model.removeReceiveListener(listener);
	}

}
