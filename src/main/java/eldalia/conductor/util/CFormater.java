package eldalia.conductor.util;

/**
 * CTSの出力形式を決める定数を定義するインターフェースです。
 */
public interface CFormater {

	/** 区切り文字 */
	public static final String separateChar = "\u0002";

	/** 「〜」 */
	public static final String fromTo = "\u301C";

	/** 「～」 */
	public static final String fromToSineLine = "\uFF5E";

	/** 画面使用言語（日本語） */
	public static final String usedLanguage = "JP";

	/** 年(uni-code) */
	public static final String yearUniCodeString = "\u5E74";

	/** 月(uni-code) */
	public static final String monthUniCodeString = "\u6708";

	/** 日(uni-code) */
	public static final String dayUniCodeString = "\u65E5";

	/** 左括弧 */
	public static final String leftBracket = "\uFF08";

	/** 右括弧 */
	public static final String rightBracket = "\uFF09";

	/** 水取仕様定義ー個数・数量を表現するフォーマット */
	public static final String decimalPattern = "#,##0.###";

	/** 千円円単位カンマなし */
	public static final String nocommaPattern = "####0.##";

	/* 伝票番号の表現フォーマット */
	public static final String slipNumberPattern = "00000000";

	/* 行番号の表現フォーマット */
	public static final String lineNumberPattern = "000";

	/** 日付の表現フォーマット（印字用） **/
	public static final String longDatePattern = "yyyy/MM/dd";

	/** 日時の表現フォーマット（印字用） **/
	public static final String longDateTimePattern = "yyyy/MM/dd HH:mm";

	/** 日時（秒）の表現フォーマット（印字用） **/
	public static final String longDateTimeSecondPattern = "yyyy/MM/dd HH:mm:ss";

	/** 日付の表現フォーマット（印字用, 曜日付き） **/
	public static final String japaneseSimpleDatePattern = "yyyy/MM/dd(E)";

	/** 仮想日付の表現フォーマット（印字用） **/
	public static final String virtualDatePattern = "yyyy/MM/dd";

	/** 日付の表現フォーマット（印字用） **/
	public static final String shortDatePattern = "MM/dd";

	/** 年月の表現フォーマット（印字用） **/
	public static final String longMonthPattern = "yyyy/MM";

	/* year の表現フォーマット */
	public static final String singleYearPattern = "yyyy";

	/* month の表現フォーマット */
	public static final String singleMontPattern = "MM";

	/* day の表現フォーマット */
	public static final String singleDayPattern = "dd";

	/** 時刻の表現フォーマット（印字用） **/
	public static final String shortTimePattern = "HH:mm";

	/** 曜日のの表現フォーマット（印字用） **/
	public static final String weekPattern = "E";

	/** 年月の表現フォーマット（日本語） **/
	public static final String japaneseMonthDate = "yyyy" + yearUniCodeString + "MM" + monthUniCodeString;

	/** 日付の表現フォーマット（日本語, 曜日付き, 年無し） **/
	public static final String japaneseShortDatePattern = "M" + monthUniCodeString + "d" + dayUniCodeString + "(E)";

	/** 日付の表現フォーマット（日本語,年無し） **/
	public static final String japaneseShortDate = "M" + monthUniCodeString + "d" + dayUniCodeString;

	/** 日付の表現フォーマット（日本語, 曜日付き） **/
	public static final String japaneseLongDatePattern = "yyyy" + yearUniCodeString + "M" + monthUniCodeString + "d"
			+ dayUniCodeString + "(E)";

	/** 日付の表現フォーマット（日本語） **/
	public static final String japaneseLongDate = "yyyy" + yearUniCodeString + "M" + monthUniCodeString + "d"
			+ dayUniCodeString;

	/** 月日と曜日のの表現フォーマット（日本語） **/
	public static final String specialBoldDatePattern = "<\'b\'>M</\'b\'>" + monthUniCodeString + "<\'b\'>d</\'b\'>"
			+ dayUniCodeString + "(E)";

	/** 月日と曜日のの表現フォーマット **/
	public static final String specialDatePattern = "MM/dd(E)";

}
