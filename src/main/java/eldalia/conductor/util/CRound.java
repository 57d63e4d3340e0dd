package eldalia.conductor.util;

/**
 * TCの丸み方を定義するインターフェースです。
 */
public interface CRound {
	/**
	 * 四捨五入方
	 */
	public enum ERoundType {
		/** 切り捨て */
		ROUND_DOWN,
		/** 切り上げ */
		ROUND_UP,
		/** ５だけ終わり */
		ROUND_FIVE
	};

	/**
	 * 丸み実行日計算種類を定義します。
	 */
	public enum EOperationMode {
		/** 「＋」とします。 */
		ADDITION,
		/** 「－」 とします。 */
		SUBTRACT,
		/** 「＊」とします。 */
		MULTIPLY,
		/** 「／」とします。 */
		DIVIDE
	};

	/** 量小数部桁数 */
	int QUANTITY_LENGTH = 1;

	/** 単価小数部桁数 */
	int PRICE_LENGTH = 2;

	/** 金額小数部桁数 */
	int AMOUNT_LENGTH = 1;

}
