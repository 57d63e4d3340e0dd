/*
 * Static helpers used across the program: age-based deletion of temporary files, text-to-Date and
 * text-to-type conversion, reflective copy and compare of bean-style objects through get and set
 * methods, BigDecimal arithmetic with rounding, grouping of rows into header-and-items lists, and
 * formatting of numbers and text for display. The reflective helpers reduce a getter's return type
 * to a short name (the text after the last dot and after any $) and pass values to
 * ClassTransfer.invokeDTGetter and invokeDTSetter; a short name starting with E takes the enum
 * path. composeSlip sorts rows with ItemComparator and builds headers with cloneObject and
 * convertObjectToObject. The arithmetic wrappers all go through doRound, and getTotalByList sums
 * through addition, so every partial sum is rounded.
 */
package eldalia.conductor.util;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * common 共通メソッドを提供するクラス
 * 
 * 
 */
public class Tools implements Serializable {

	/**
	 * Used by ItemComparator.compareObject when the key types don't match, and by composeSlip when
	 * building headers fails.
	 */
	private static final Logger log = Logger.getLogger(Tools.class);

	/**
	 * 86,400,000 ms; the four int factors multiply to a value that fits in int before it is
	 * widened to long.
	 */
	public static final long MILLIS_OF_DAY = 24 * 60 * 60 * 1000;

	/**
	 * The pattern pads the month (MM) but not the day (d). One static instance is shared, and
	 * SimpleDateFormat keeps mutable state, so concurrent use needs outside locking.
	 */
	private static SimpleDateFormat monitorDateFormat = new SimpleDateFormat("yyyy/MM/d");

	/**
	 * 一時作成されたファイルの保存時間分監視し、期限が切れたファイルを削除する。<br>
	 * 更新時間を基準として期限が決まる<br>
	 * ＃＃注意＃＃期限が延長することにより、なかなか削除されないケースもある<br>
	 * 最上層のディレクトリは削除しない<br>
	 * 
	 *            aKeepTimes<br>
	 *            -1:未定（ユーザー設定尊重）<br>
	 *            0:既定の保存時間（15分）<br>
	 *            Integer.MAX：無期限（削除対象ファイルなし）
	 * 
	 * @param aTargetFile
	 *            削除対象ファイル・フォルダ
	 * @param aKeepTimes
	 *            保存時間（分）
	 */
	public static void deleteKeepFile(File aTargetFile, long aKeepTimes) {
		// Resolves the keep time in minutes, turns it into a cutoff timestamp, and hands the tree
		// to deleteFile with isTop true, so the given directory itself stays. Any Exception,
		// including a missing setting or a bad number, is swallowed here, so the caller sees no
		// failure.
		try {
			if (!aTargetFile.exists()) {
				return;
			}
			// Default window of 15 minutes (900,000 ms). It is used whenever aKeepTimes ends up 0
			// or below, including -1 when the setting is absent or can't be parsed.
			long keepStandard = 15 * 60 * 1000;
			if (aKeepTimes == -1) {
				try {
					// Only the -1 case reads TempFileKeepTimes from the PDFFileProcessInfo user
					// configuration. A value found there replaces aKeepTimes and then follows the
					// same rules as a passed-in value.
					String keepTimesSetting = UserConfig.getAttributeProperty("PDFFileProcessInfo", "TempFileKeepTimes");
					if (keepTimesSetting != null) {
						aKeepTimes = Long.parseLong(keepTimesSetting);
					}
				} catch (Throwable ignore) {
				}
			}
			// Values above zero are minutes, and the product is a long. Integer.MAX_VALUE minutes
			// gives about 1.29e14 ms, which puts the cutoff before any real modification time, so
			// nothing qualifies for deletion.
			if (aKeepTimes > 0) {
				keepStandard = 60 * 1000 * aKeepTimes;
			}
			// With aKeepTimes = 30 the cutoff is now minus 1,800,000 ms, and everything last
			// modified before it is deleted.
			long cutoffTime = new Date().getTime() - keepStandard;
			deleteFile(aTargetFile, cutoffTime, true);
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @param aFile
	 *            削除対象ファイル・フォルダ
	 * @param aKeepStandard
	 *            保存の基準時間
	 * @param isTop
	 *            最上層のディレクトリ中止（ﾌｧｲﾙまたは空ﾌｫﾙﾀﾞのみ削除）
	 * @return 削除の成功と失敗
	 */
	public static boolean deleteFile(File aFile, long aKeepStandard, boolean isTop) {
		// Recursively deletes aFile when its last-modified time is strictly before aKeepStandard.
		// For a directory that is old enough, each child is visited first and the children's
		// results are not checked; File.delete on the directory only succeeds once it is empty.
		// With isTop true, the directory is emptied of old entries but kept itself, and false is
		// returned. A missing file counts as success.
		try {
			if (!aFile.exists()) {
				return true;
			}

			// 基準時間
			if (aKeepStandard <= aFile.lastModified()) {
				return false;
			}

			if (aFile.isDirectory()) {
				File[] files = aFile.listFiles();

				boolean allDelete = true;

				for (int i = 0; i < files.length; i++) {
					// Children always get isTop false, so each old child, directory or not, may be
					// removed itself.
					deleteFile(files[i], aKeepStandard, false);
				}

				if (allDelete && !isTop) {// 最上層のディレクトリを削除しない
					return aFile.delete();
				}
				return false;
			}
			// Plain files reach this point only when older than the cutoff; the result is
			// File.delete's own success flag.
			return aFile.delete();
		} catch (Throwable ignore) {
		}
		// Any Throwable raised during the walk ends here and reports failure.
		return false;
	}

	/**
	 * 文字列をjava.util.Dateへ変換、String→Dateに変換する
	 * 
	 * @param aDateString
	 *            変換対象の文字列
	 * @return 日付結果
	 */
	public static Date toDate(String aDateString) {
		// Accepts y/M/d or y-M-d (the day part optionally followed by a space and H:m:s), a
		// four-digit MMdd that takes the current year, or an eight-digit yyyyMMdd. Null, empty or
		// unparsable text returns null. The result comes from the default-zone Calendar with
		// milliseconds zeroed.
		if (aDateString == null || aDateString.equals("")) {
			return null;
		}
		try {
			// Calendar.getInstance starts at the current moment, which supplies the year for the
			// four-digit form; each later set call overwrites year through second.
			Calendar calendar = Calendar.getInstance();
			String[] date = null;
			String yy = null;
			String mm = null;
			String dd = null;
			// 「/」がある場合
			if (aDateString.indexOf("/") != -1) {
				// Fewer than three pieces make date[2] throw, and the catch turns that into null;
				// extra pieces are ignored.
				date = aDateString.split("/");
				yy = date[0];
				mm = date[1];
				dd = date[2];
			}
			// 「-」がある場合
			else if (aDateString.indexOf("-") != -1) {
				date = aDateString.split("-");
				yy = date[0];
				mm = date[1];
				dd = date[2];
			}
			// 「/」もなく、長さが4の場合
			else if (aDateString.length() == 4) {
				// Four characters are read as month then day, with the year taken from the current
				// clock.
				yy = "" + calendar.get(Calendar.YEAR);
				mm = aDateString.substring(0, 2);
				dd = aDateString.substring(2, 4);
			}
			// 「/」もなく、長さが8の場合
			else if (aDateString.length() == 8) {
				yy = aDateString.substring(0, 4);
				mm = aDateString.substring(4, 6);
				dd = aDateString.substring(6, 8);
			}
			// These parses only validate: a non-numeric part throws NumberFormatException and the
			// method returns null. Text that matches none of the shapes leaves dd null, so
			// dd.indexOf throws and the result is also null.
			if (yy != null && !yy.equals("")) {
				Integer.valueOf(yy);
			}
			if (mm != null && !mm.equals("")) {
				Integer.valueOf(mm);
			}
			if (dd != null && !dd.equals("")) {
				Integer.valueOf(dd.split(" ")[0]);
			}

			String[] time = null;
			// A colon in the day part means a time follows after a space. The time must have three
			// colon-separated fields, or time[2] throws and null comes back. Each time field goes
			// through toInteger, so a non-numeric field becomes 0 instead of failing.
			if (dd.indexOf(":") != -1) {
				String[] ddString = dd.split(" ");
				if (ddString.length > 1) {
					time = ddString[1].split(":");
					// Calendar months are zero-based, hence mm minus 1. Calendar is lenient by
					// default, so out-of-range values such as month 13 roll into the next year
					// instead of failing.
					calendar.set(Integer.valueOf(yy).intValue(), Integer.valueOf(mm).intValue() - 1, Integer.valueOf(ddString[0].replace(" ", "")).intValue(), toInteger(time[0].replace(" ", "")).intValue(), toInteger(time[1]).intValue(), toInteger(time[2]).intValue());
				}
				else {
					calendar.set(Integer.valueOf(yy).intValue(), Integer.valueOf(mm).intValue() - 1, Integer.valueOf(dd).intValue(), 0, 0, 0);
				}

			}
			else {
				calendar.set(Integer.valueOf(yy).intValue(), Integer.valueOf(mm).intValue() - 1, Integer.valueOf(dd).intValue(), 0, 0, 0);
			}
			// Zeroing milliseconds makes two parses of the same text produce equal Date values.
			calendar.set(Calendar.MILLISECOND, 0);
			return calendar.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 文字列をjava.lang.Integerへ変換、基本データ型をラップ・クラスに変換
	 * 
	 * @param aString
	 *            変換対象の文字列
	 * @return Integer型
	 */
	public static Integer toInteger(String aString) {
		Integer integerObject = null;
		
		// Any text that new Integer rejects, including null, surrounding spaces or a value beyond
		// int range, yields 0 instead of an exception, so callers can't tell a real 0 from bad
		// input.
		try {
			integerObject = new Integer(aString);
		} catch (Exception e) {
			integerObject = new Integer(0);
		}
		return integerObject;
	}

	/**
	 * 
	 * 文字列を指定されたJava型の変数に変換する
	 * 
	 * @param aJavaType
	 *            Java型の名前
	 * @param aString
	 *            変換対象の文字列
	 * @return 変換後の変数
	 */
	public static Object toFormat(String aJavaType, String aString) {
		// Null or empty type name or text returns the text unchanged. For Integer, Long and Double
		// a parse failure leaves the result null. Boolean.valueOf never throws and is true only
		// for "true" in any case, so "1" gives false. Date goes to toDate. Any other type name,
		// including primitive names like int, returns the text as a String.
		if (aJavaType == null || aJavaType.equals("") || aString == null || aString.equals("")) {
			return aString;
		}
		Object returnObject = null;

		if (aJavaType.equals("Integer")) {
			try {
				returnObject = Integer.valueOf(aString);
			} catch (NumberFormatException e) {
				// needn't handle
			}
		} else if (aJavaType.equals("Long")) {
			try {
				returnObject = Long.valueOf(aString);
			} catch (NumberFormatException e) {
				// needn't handle
			}
		} else if (aJavaType.equals("Double")) {
			try {
				returnObject = Double.valueOf(aString);
			} catch (NumberFormatException e) {
				// needn't handle
			}
		} else if (aJavaType.equals("Boolean")) {
			try {
				returnObject = Boolean.valueOf(aString);
			} catch (NumberFormatException e) {
				// needn't handle
			}
		} else if (aJavaType.equals("Date")) {
			returnObject = toDate(aString);
		} else {
			returnObject = String.valueOf(aString);
		}

		return returnObject;
	}

	/**
	 * アイテム比行用比較子クラス
	 * 
	 * 
	 */
	public static class ItemComparator implements Comparator {
		// ＃＃注意＃＃これらの変数はスレッドセーフより使用しない
		private String[] sortIds = new String[] {};
		/**
		 * One entry per sort key: 1 keeps natural order and -1 reverses it. compare loops over
		 * priorities.length and reads sortIds at the same index, so sortIds must be at least as
		 * long. Both arrays start empty, so a comparator built with null arrays reports every pair
		 * as equal.
		 */
		private Integer[] priorities = new Integer[] {};

		private Object itemA;
		private Object itemB;

		/**
		 * Every key gets priority 1, which is ascending order.
		 */
		public ItemComparator(String[] aSortIds) {
			if (aSortIds != null) {
				this.sortIds = aSortIds;

				// sortIdsと同じサイズを取得し、すべて昇順にする
				this.priorities = new Integer[this.sortIds.length];
				for (int i = 0; i < this.sortIds.length; i++) {
					this.priorities[i] = 1;
				}
			}
		}

		/**
		 * Both arrays are taken only when aPriorities is non-null, and they are kept by reference,
		 * not copied, so later changes by the caller affect sorting.
		 */
		public ItemComparator(String[] aSortIds, Integer[] aPriorities) {
			if (aPriorities != null) {
				this.sortIds = aSortIds;
				this.priorities = aPriorities;
			}
		}

		/**
		 * Reads every key's getter on both objects first, then walks the keys in order and returns
		 * the first non-zero comparison, so earlier keys dominate. A key without the get prefix is
		 * prefixed with get plus ClassTransfer.getCapitalName of the key. Example: keys {code,
		 * amount} with priorities {1, -1} and equal codes fall through to amount; 5 against 8
		 * gives -1, which is flipped to 1, so the larger amount sorts first.
		 */
		@Override
		public int compare(Object a, Object b) {
			int ret = 0;
			itemA = a;
			itemB = b;

			Object[] objectsA = new Object[this.priorities.length];
			Object[] objectsB = new Object[this.priorities.length];
			for (int i = 0; i < this.priorities.length; i++) {
				String javaName = this.sortIds[i];

				if (!javaName.startsWith("get")) {
					javaName = "get" + ClassTransfer.getCapitalName(javaName);
				}

				// ソートキーの順番にデータを取得する
				objectsA[i] = ClassTransfer.invokeDTGetter(itemA, javaName);
				objectsB[i] = ClassTransfer.invokeDTGetter(itemB, javaName);
			}

			// 優先順位によるスイッチ
			for (int j = 0; j < objectsA.length; j++) {
				ret = compareObject(objectsA[j], objectsB[j]);
				// 値が等しいなら次の優先順位
				if (ret == 0) {
					continue;
				}
				int priority = this.priorities[j];
				// Reversal normalises the result to plus or minus 1; any priority other than -1
				// leaves the comparison as it is.
				if (priority == -1) {
					if (ret > 0) {
						ret = -1;
					} else {
						ret = 1;
					}
				}

				// 等しくない場合（等しい場合は次の順番）、結果を戻してループ脱出
				break;
			}

			return ret;

		}

		/**
		 * A null sorts after any value: a null a returns 1 and a null b returns -1. Both values
		 * must be the same one of Date, Long, Integer, Double or String. Any other pairing, such
		 * as Integer against Long, is logged and treated as equal (0).
		 */
		public int compareObject(Object a, Object b) {
			int ret = 0;

			if (a == null && b == null) {
				ret = 0;
			} else if (a == null) {
				return 1;
			} else if (b == null) {
				ret = -1;
			} else {
				if (a instanceof Date && b instanceof Date) {
					ret = compareDate((Date) a, (Date) b);
				} else if (a instanceof Long && b instanceof Long) {
					ret = ((Long) a).compareTo((Long) b);
				} else if (a instanceof Integer && b instanceof Integer) {
					ret = ((Integer) a).compareTo((Integer) b);
				} else if (a instanceof Double && b instanceof Double) {
					ret = ((Double) a).compareTo((Double) b);
				} else if (a instanceof String && b instanceof String) {
					ret = ((String) a).compareTo((String) b);
				} else {
					log.error("[compareObject] wrong object type !");
				}
			}
			return ret;
		}

		/**
		 * Same null rule as compareObject; two non-null dates compare by their millisecond time.
		 */
		public int compareDate(Date a, Date b) {
			int ret = 0;

			if (a == null && b == null) {
				ret = 0;
			} else if (a == null) {
				ret = 1;
			} else if (b == null) {
				ret = -1;
			} else {
				ret = a.compareTo(b);
			}

			return ret;
		}
	}

	/**
	 * リストの各要素をcloneメソッドで複製し、同じ型の新しいリストを作成する
	 * 
	 * @return 複製したリスト、失敗した場合はnull
	 * @param aList
	 *            java.util.List
	 */
	public static List cloneList(List aList) {
		// Creates an empty list of the same runtime class through its accessible no-argument
		// constructor, then adds each element's clone() result in order. The clone Method found on
		// the first element is reused for every element, so all elements are expected to share
		// that class. A reflective failure returns null rather than a partial copy; an empty list
		// gives an empty copy.
		if (aList == null) {
			return null;
		}

		List aCopy = null;
		try {
			aCopy = (List) aList.getClass().newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		Method cloneMethod = null;
		for (Iterator it = aList.iterator(); it.hasNext();) {
			Object obj = it.next();

			try {
				if (cloneMethod == null) {
					// getMethod sees only public methods, and Object.clone is protected, so an
					// element class must declare a public clone for this lookup to succeed.
					cloneMethod = obj.getClass().getMethod("clone", new Class[0]);
				}
			} catch (NoSuchMethodException e) {
				return null;
			}

			try {
				aCopy.add(cloneMethod.invoke(obj, null));
			} catch (IllegalAccessException e) {
				return null;
			} catch (InvocationTargetException e) {
				return null;
			}
		}
		return aCopy;
	}

	/**
	 * オブジェクトをcloneメソッドで複製する
	 * 
	 * @return 複製したオブジェクト、失敗した場合はnull
	 * @param anObject
	 *            java.lang.Object
	 */
	public static Object cloneObject(Object anObject) {
		// Uses the same public-clone lookup as cloneList, for a single object; how deep the copy
		// goes depends on that class's clone. Null input or any reflective failure returns null.
		if (anObject == null) {
			return null;
		}

		Object newObject = null;

		Method cloneMethod = null;
		try {
			cloneMethod = anObject.getClass().getMethod("clone", new Class[0]);
		} catch (NoSuchMethodException e) {
			return null;
		}

		try {
			newObject = cloneMethod.invoke(anObject, null);
		} catch (IllegalAccessException e) {
			return null;
		} catch (InvocationTargetException e) {
			return null;
		}
		return newObject;

	}

	/**
	 * コピー先オブジェクトのgetメソッドごとに、コピー元の値を同名のsetメソッドで設定する
	 * 
	 * @param aFromObject
	 *            コピー元のオブジェクト
	 * @param aToObject
	 *            コピー先のオブジェクト
	 * @return コピー先のオブジェクト
	 */
	public static Object convertObjectToObject(Object aFromObject, Object aToObject) {

		// Walks every public no-argument get method of the target, reads the same-named getter on
		// the source, and writes the value through the matching set method, so only properties the
		// target exposes are copied. Each property is tried on its own, and a failure is swallowed
		// so the rest continue. getClass and the listed table-related getters are never copied. A
		// null target makes getClass throw, and the catch returns the target unchanged.
		try {
			Class<?> objClass = aToObject.getClass();
			Method[] methods = objClass.getMethods();
			for (int j = 0; j < methods.length; j++) {
				String getName = methods[j].getName();
				if (getName.startsWith("get") && !getName.equals("getClass") && methods[j].getParameterTypes().length == 0 && !getName.equals("getColumnValueList") && !getName.equals("getFieldValueList") && !getName.equals("getPrimaryKey") && !getName.equals("getDBTableType") && !getName.equals("getDBTableName") && !getName.equals("getTid")) {
					Object toColumnValue = ClassTransfer.invokeDTGetter(aFromObject, getName);
					try {
						// 「get」を「set」へ変換
						String setterName = "set" + getName.substring(3);
						// クラス名は「class ###
						String javaType = "";
						if (methods[j].getGenericReturnType() != null) {
							// The type name comes from the getter's return type text. A class
							// prints as, for example, class java.lang.Integer and is trimmed to
							// Integer; an inner type pkg.Outer$EKind becomes EKind; a primitive
							// prints bare, as int.
							javaType = methods[j].getGenericReturnType().toString();
						}
						// 最後のパラグラフを取得
						int lastIndex = javaType.lastIndexOf(".");
						if (lastIndex != -1) {
							javaType = javaType.substring(lastIndex + 1);
						}
						// 内部クラスの場合、「$」以降を取得
						int index = javaType.lastIndexOf("$");
						if (index != -1) {
							javaType = javaType.substring(index + 1);
						}
						// Enum型であるなら合わせた方法に分別
						if (javaType.startsWith("E")) {
							// Any short name starting with E is passed with the enum flag set.
							// This is a naming rule, so every type whose simple name begins with E
							// takes this path.
							ClassTransfer.invokeDTSetter(aToObject, setterName, javaType, true, toColumnValue);
						} else {
							ClassTransfer.invokeDTSetter(aToObject, setterName, javaType, false, toColumnValue);
						}
					} catch (Exception ec) {
					}
				}
			}
			return aToObject;
		} catch (Exception e) {
		}
		return aToObject;

	}

	/**
	 * コピー元オブジェクトのgetメソッドごとに、その値をコピー先の同名のsetメソッドで設定する
	 * 
	 * @param aFromObject
	 *            コピー元のオブジェクト
	 * @param aToObject
	 *            コピー先のオブジェクト
	 * @return コピー先のオブジェクト
	 */
	public static Object convertObjectFromObject(Object aFromObject, Object aToObject) {

		// Mirrors convertObjectToObject but walks the source's getters, so every readable source
		// property is offered to the target. An exception from a setter the target doesn't support
		// is swallowed for that property only.
		try {
			Class<?> objClass = aFromObject.getClass();
			Method[] methods = objClass.getMethods();
			for (int j = 0; j < methods.length; j++) {
				String getName = methods[j].getName();
				if (getName.startsWith("get") && !getName.equals("getClass") && methods[j].getParameterTypes().length == 0 && !getName.equals("getColumnValueList") && !getName.equals("getFieldValueList") && !getName.equals("getPrimaryKey") && !getName.equals("getDBTableType") && !getName.equals("getDBTableName") && !getName.equals("getTid")) {
					Object toColumnValue = ClassTransfer.invokeDTGetter(aFromObject, getName);
					try {
						// 「get」を「set」へ変換
						String setterName = "set" + getName.substring(3);
						// クラス名は「class ###
						String javaType = "";
						if (methods[j].getGenericReturnType() != null) {
							javaType = methods[j].getGenericReturnType().toString();
						}
						// 最後のパラグラフを取得
						int lastIndex = javaType.lastIndexOf(".");
						if (lastIndex != -1) {
							javaType = javaType.substring(lastIndex + 1);
						}
						// 内部クラスの場合、「$」以降を取得
						int index = javaType.lastIndexOf("$");
						if (index != -1) {
							javaType = javaType.substring(index + 1);
						}
						// Enum型であるなら合わせた方法に分別
						if (javaType.startsWith("E")) {
							ClassTransfer.invokeDTSetter(aToObject, setterName, javaType, true, toColumnValue);
						} else {
							ClassTransfer.invokeDTSetter(aToObject, setterName, javaType, false, toColumnValue);
						}
					} catch (Exception ec) {
					}
				}
			}
			return aToObject;
		} catch (Exception e) {
		}
		return aToObject;

	}

	/**
	 * 二つのオブジェクトのgetメソッドの値を比較する
	 * 
	 * @param aFromObject
	 *            比較元のオブジェクト
	 * @param aToObject
	 *            比較先のオブジェクト
	 * @return 差異がない場合true
	 */
	public static boolean compareObjectToObject(Object aFromObject, Object aToObject) {

		// Compares each source getter against the same-named getter on aToObject and returns false
		// at the first property whose values differ under compareObjectByType. A property whose
		// target read or comparison throws is skipped. Types that compareObjectByType doesn't
		// list, such as BigDecimal or List, always compare as 0. An exception while reading the
		// source ends the scan with true. Primitive getters print as int, long and so on, which
		// compareObjectByType accepts.
		try {
			Class<?> objClass = aFromObject.getClass();
			Method[] methods = objClass.getMethods();
			for (int j = 0; j < methods.length; j++) {
				String getName = methods[j].getName();
				if (getName.startsWith("get") && !getName.equals("getClass") && methods[j].getParameterTypes().length == 0 && !getName.equals("getColumnValueList") && !getName.equals("getFieldValueList") && !getName.equals("getPrimaryKey") && !getName.equals("getDBTableType") && !getName.equals("getDBTableName") && !getName.equals("getTid")) {
					Object toColumnValue = null;
					Method method = methods[j];
					String javaType = "";
					if (method.getGenericReturnType() != null) {
						javaType = method.getGenericReturnType().toString();
					}
					// 最後のパラグラフを取得
					int lastIndex = javaType.lastIndexOf(".");
					if (lastIndex != -1) {
						javaType = javaType.substring(lastIndex + 1);
					}
					// 内部クラスの場合、「$」以降を取得
					int index = javaType.lastIndexOf("$");
					if (index != -1) {
						javaType = javaType.substring(index + 1);
					}

					// aFromObjectの方法
					Object fromColumnValue = ClassTransfer.invokeDTGetter(aFromObject, getName);
					try {
						toColumnValue = ClassTransfer.invokeDTGetter(aToObject, getName);
						int ret = compareObjectByType(fromColumnValue, toColumnValue, javaType);
						if (ret != 0) {
							return false;
						}
					} catch (Exception ec) {
					}
				}
			}
			return true;
		} catch (Exception e) {
		}
		return true;

	}

	/*
	 * 型を変えずに、直接比較
	 */
	public static <T extends Comparable<T>> int compareObject(T a, T b) {
		// Nulls sort last, as in ItemComparator.compareObject; otherwise natural ordering applies,
		// so for Boolean, false comes before true.
		int ret = 0;

		if (a == null && b == null) {
			ret = 0;
		} else if (a == null) {
			return 1;
		} else if (b == null) {
			ret = -1;
		} else {
			ret = a.compareTo(b);
		}
		return ret;
	}

	/*
	 * 指定されたカラムの方法を呼び出す
	 */
	public static Object getCodeByColumn(Object anObject, String aName) {
		// A bare property name such as price becomes getPrice through formatFirstToUpper, while a
		// name already starting with get is used as is. With no object or no name, the object
		// itself comes back.
		if (anObject == null || aName == null || "".equals(aName)) {
			return anObject;
		} else {
			if (!aName.startsWith("get")) {
				aName = "get" + formatFirstToUpper(aName);
			}
			return ClassTransfer.invokeDTGetter(anObject, aName);
		}
	}

	/*
	 * 指定されたカラムのsetメソッドを呼び出す
	 */
	public Object setCodeByColumn(Object anObject, String aName, Object aCode) {
		// Looks up the getter only to learn the property's type, converts aCode with
		// convertObjectByType, then calls the setter. For E-named types, the converted Integer
		// code becomes an instance through ClassTransfer.invokeEnumGetInstance on the getter's
		// return class, and a null code sets null. Returns the object on success and null on any
		// failure, including a missing getter. This is an instance method, so it needs a Tools
		// instance.
		aName = formatFirstToUpper(aName);
		String getterName = "get" + aName;
		String setterName = "set" + aName;

		try {
			Class<?> theClass = anObject.getClass();
			Class[] parameterTypes = new Class[0];
			Method method = theClass.getMethod(getterName, parameterTypes);
			String javaType = "";
			if (method.getGenericReturnType() != null) {
				javaType = method.getGenericReturnType().toString();
			}
			// 最後のパラグラフを取得
			int lastIndex = javaType.lastIndexOf(".");
			if (lastIndex != -1) {
				javaType = javaType.substring(lastIndex + 1);
			}
			// 内部クラスの場合、「$」以降を取得
			int index = javaType.lastIndexOf("$");
			if (index != -1) {
				javaType = javaType.substring(index + 1);
			}

			/* 受信と送信の型を合わせること */
			aCode = convertObjectByType(aCode, javaType);

			if (javaType.startsWith("E")) {
				Object newObject = null;
				if (aCode != null) {
					newObject = ClassTransfer.invokeEnumGetInstance(method.getReturnType(), (Integer) aCode);
				}
				ClassTransfer.invokeDTSetter(anObject, setterName, javaType, true, newObject);
			} else {
				ClassTransfer.invokeDTSetter(anObject, setterName, javaType, false, aCode);
			}
			return anObject;
		} catch (Exception ec) {
			return null;
		}
	}

	/*
	 * objectの型を合わせること
	 */
	public Object convertObjectByType(Object anObject, String aJavaType) {
		// Enum型であるなら合わせた方法に分別
		if (aJavaType.startsWith("E")) {
			// E-named types accept an Integer as is or parse a String into an Integer; any other
			// input type throws ClassCastException, which setCodeByColumn turns into null.
			if (anObject instanceof Integer) {
				return anObject;
			} else {
				return new Integer((String) anObject);
			}

		}
		// java.util.Date の場合はそのまま
		else if (anObject instanceof Date) {
			// Dates pass through whatever the target type is. Other non-Boolean targets get the
			// value as text from getStringByObject, parsed by toFormat. A Boolean true headed for
			// an Integer property becomes "1" and then 1, while types toFormat doesn't list, such
			// as int, come back as that text.
			return anObject;
		} else if (aJavaType.startsWith("Boolean")) {
			// Boolean型
			if (anObject instanceof String) {
				// 文字列のとき
				if ("1".equals(anObject)) {
					// Boolean targets accept "1" or "true" as true and "0" or "false" as false;
					// any other text, or any object that is not a String or Boolean, gives null.
					return true;
				} else if ("0".equals(anObject)) {
					return false;
				} else if ("true".equals(anObject)) {
					return true;
				} else if ("false".equals(anObject)) {
					return false;
				} else {
					return null;
				}
			} else if (anObject instanceof Boolean) {
				// 論理型のとき
				return anObject;
			} else {
				// その他
				return null;
			}
		} else {
			// 一般型(Byte, Short, Integer, Long, Double, Float, String)
			return toFormat(aJavaType, getStringByObject(anObject));
		}
	}

	/**
	 * The type name comes from whichever side is non-null, so the first object's runtime type
	 * drives the comparison; two nulls are equal.
	 */
	public static int compareObject(Object aFromObject, Object aToObject) {
		if (aFromObject == null && aToObject == null) {
			return 0;
		}
		String javaType = "String";
		if (aFromObject != null) {
			javaType = ClassTransfer.getJavaType(aFromObject);
		} else {
			javaType = ClassTransfer.getJavaType(aToObject);
		}
		return compareObjectByType(aFromObject, aToObject, javaType);
	}

	/*
	 * 指定された型により、二つのオブジェクトを比較
	 */
	private static int compareObjectByType(Object aFromObject, Object aToObject, String aJavaType) {
		// A null source returns 1 and a null target returns -1. Both values are cast only when
		// aFromObject is an instance of the named type; otherwise both stay null and the result is
		// 0. When aFromObject matches but aToObject has another class, the cast throws
		// ClassCastException to the caller. Type names outside the listed ones return 0.
		int ret = 0;
		if (aFromObject == null && aToObject == null) {
			ret = 0;
		} else if (aFromObject == null) {
			return 1;
		} else if (aToObject == null) {
			ret = -1;
		}
		if (aFromObject == null || aToObject == null) {
			return ret;
		}
		if (aJavaType.equals("Integer") || aJavaType.equals("int")) {
			Integer a = null;
			Integer b = null;
			if (aFromObject instanceof Integer) {
				a = (Integer) aFromObject;
				b = (Integer) aToObject;
			}
			ret = compareObject(a, b);
		} else if (aJavaType.equals("Long") || aJavaType.equals("long")) {
			Long a = null;
			Long b = null;
			if (aFromObject instanceof Long) {
				a = (Long) aFromObject;
				b = (Long) aToObject;
			}
			ret = compareObject(a, b);
		} else if (aJavaType.equals("Double") || aJavaType.equals("double")) {
			Double a = null;
			Double b = null;
			if (aFromObject instanceof Double) {
				a = (Double) aFromObject;
				b = (Double) aToObject;
			}
			ret = compareObject(a, b);
		} else if (aJavaType.equals("String")) {
			String a = null;
			String b = null;
			if (aFromObject instanceof String) {
				a = (String) aFromObject;
				b = (String) aToObject;
			}
			ret = compareObject(a, b);
		} else if (aJavaType.equals("Date")) {
			Date a = null;
			Date b = null;
			if (aFromObject instanceof Date) {
				a = (Date) aFromObject;
				b = (Date) aToObject;
			}
			ret = compareObject(a, b);
		} else if (aJavaType.equals("Boolean") || aJavaType.equals("boolean")) {
			Boolean a = null;
			Boolean b = null;
			if (aFromObject instanceof Boolean) {
				a = (Boolean) aFromObject;
				b = (Boolean) aToObject;
			}
			ret = compareObject(a, b);
		}

		return ret;
	}

	/*
	 * 文字列の最初の1つの文字を大文字にする
	 */
	public static String formatFirstToUpper(String aData) {
		// Only the first character changes, so itemCode becomes ItemCode; null and empty pass
		// through.
		if (aData == null || "".equals(aData)) {
			return aData;
		} else {
			aData = (aData.substring(0, 1).toUpperCase()) + aData.substring(1);
			return aData;
		}
	}

	/**
	 * The inverse of formatFirstToUpper: ItemCode becomes itemCode, and null and empty pass
	 * through.
	 */
	public static String formatFirstToLower(String aData) {
		if (aData == null || "".equals(aData)) {
			return aData;
		} else {
			aData = (aData.substring(0, 1).toLowerCase()) + aData.substring(1);
			return aData;
		}
	}

	/*
	 * 渡されたオブジェクトを文字列に変換
	 */
	public static String getStringByObject(Object aObject) {
		// Booleans become "1" or "0", the same text convertObjectByType reads back. Objects whose
		// ClassTransfer.getJavaType name starts with E are rendered through their getValue method.
		// Everything else uses toString.
		if (aObject == null) {
			return null;
		} else if (aObject instanceof Boolean) {
			Boolean flag = (Boolean) aObject;
			if (flag) {
				return "1";
			} else {
				return "0";
			}
		} else {
			String javaType = ClassTransfer.getJavaType(aObject);
			if (javaType.startsWith("E")) {
				return getStringByObject(aObject, null);
			} else {
				return aObject.toString();
			}
		}
	}

	/*
	 * 渡されたオブジェクトをを文字列に変換
	 */
	public static String getStringByObject(Object aObject, String aGetName) {
		// Searches the public methods for one named aGetName (getValue by default). If one is
		// found, the object is replaced by that getter's result before toString; if none is found,
		// the object's own toString is used.
		if (aObject == null) {
			return null;
		} else {
			if (aGetName == null || "".equals(aGetName)) {
				aGetName = "getValue";
			}
			Class<?> objClass = aObject.getClass();
			Method[] methods = objClass.getMethods();
			for (int j = 0; j < methods.length; j++) {
				String getName = methods[j].getName();
				if (aGetName.equals(getName)) {
					aObject = ClassTransfer.invokeDTGetter(aObject, getName);
					break;
				}
			}
			return aObject.toString();
		}
	}

	/**
	 * Addition and subtraction always round half-up; multiply and divide let the caller choose the
	 * mode.
	 */
	public static double addition(Double aQuantity1, Double aQuantity2, int aFractionFigure) {
		return doRound(aQuantity1, aQuantity2, CRound.EOperationMode.ADDITION, aFractionFigure, CRound.ERoundType.ROUND_FIVE);
	}

	public static double subtract(Double aQuantity1, Double aQuantity2, int aFractionFigure) {
		return doRound(aQuantity1, aQuantity2, CRound.EOperationMode.SUBTRACT, aFractionFigure, CRound.ERoundType.ROUND_FIVE);
	}

	public static double multiply(Double aQuantity1, Double aQuantity2, int aFractionFigure, CRound.ERoundType aRoundType) {
		return doRound(aQuantity1, aQuantity2, CRound.EOperationMode.MULTIPLY, aFractionFigure, aRoundType);
	}

	public static double divide(Double aQuantity1, Double aQuantity2, int aFractionFigure, CRound.ERoundType aRoundType) {
		return doRound(aQuantity1, aQuantity2, CRound.EOperationMode.DIVIDE, aFractionFigure, aRoundType);
	}

	/**
	 * All four wrappers end here. Each operand is rounded to 10 places, the operation runs in
	 * BigDecimal, and the result is rounded to aFractionFigure places with the chosen mode before
	 * it is turned back into a double.
	 */
	public static double doRound(Double aQuantity1, Double aQuantity2, final CRound.EOperationMode anOperationMode, final int aFractionFigure, final CRound.ERoundType aRoundType) {

		if (anOperationMode == CRound.EOperationMode.ADDITION || anOperationMode == CRound.EOperationMode.SUBTRACT) {
			// 加減算ではnullを0として扱う
			if (aQuantity1 == null) {
				aQuantity1 = 0d;
			}
			if (aQuantity2 == null) {
				aQuantity2 = 0d;
			}
		} else {
			// In multiply and divide, a null or zero operand returns 0 straight away, so the
			// divide below never gets a zero divisor. In add and subtract, null counts as 0
			// instead.
			if (aQuantity1 == null || aQuantity1 == 0) {
				return 0;
			}
			if (aQuantity2 == null || aQuantity2 == 0) {
				return 0;
			}
		}
		BigDecimal result = new BigDecimal(0);
		// new BigDecimal(double) takes the exact binary value of the double, not its decimal text.
		// For example, 1.005 becomes slightly less than 1.005, so each operand is first rounded to
		// 10 places, which gives 1.0050000000.
		BigDecimal target1 = new BigDecimal(aQuantity1);
		target1 = target1.setScale(10, BigDecimal.ROUND_HALF_UP);
		BigDecimal target2 = new BigDecimal(aQuantity2);
		target2 = target2.setScale(10, BigDecimal.ROUND_HALF_UP);
		if (anOperationMode == CRound.EOperationMode.ADDITION) {
			result = target1.add(target2);
		} else if (anOperationMode == CRound.EOperationMode.SUBTRACT) {
			result = target1.subtract(target2);
		} else if (anOperationMode == CRound.EOperationMode.MULTIPLY) {
			result = target1.multiply(target2);
		} else if (anOperationMode == CRound.EOperationMode.DIVIDE) {
			// Division already rounds at aFractionFigure here and is rounded again below. For
			// divide(10.0, 3.0, 2, ROUND_FIVE), 10 / 3 at scale 2 half-up is 3.33, and the later
			// steps keep 3.33. A product of two scale-10 values has scale 20 until the final
			// rounding.
			result = target1.divide(target2, aFractionFigure, getRoundMode(aRoundType));
		}

		// The value is first cut to 10 places toward negative infinity and then rounded to
		// aFractionFigure. For example, addition(1.005, 0.0, 2) gives 1.0050000000, which rounds
		// half-up to 1.01.
		result = result.setScale(10, BigDecimal.ROUND_FLOOR);
		return result.setScale(aFractionFigure, getRoundMode(aRoundType)).doubleValue();
	}
	/**
	 * ROUND_DOWN truncates toward zero and ROUND_UP moves away from zero, so 1.231 at 2 places
	 * gives 1.23 and 1.24 respectively. Null or any other type falls back to half-up.
	 */
	public static int getRoundMode(CRound.ERoundType aRoundType) {
		int roundingMode = BigDecimal.ROUND_HALF_UP;
		if (aRoundType == CRound.ERoundType.ROUND_DOWN) {
			roundingMode = BigDecimal.ROUND_DOWN;
		} else if (aRoundType == CRound.ERoundType.ROUND_UP) {
			roundingMode = BigDecimal.ROUND_UP;
		} else if (aRoundType == CRound.ERoundType.ROUND_FIVE) {
			roundingMode = BigDecimal.ROUND_HALF_UP;
		}
		return roundingMode;
	}

	/**
	 * テーブルのデータを複数のキーの値によって伝票を作成する
	 * 
	 * 
	 * @param aDatas
	 *            テーブルのデータ
	 * @param aComposeKeys
	 *            伝票を作成するのためのキーの値、null場合、全ての結果を１つにする
	 * @return 伝票リスト
	 */
	public static List<Object> composeSlip(List aDatas, String[] aComposeKeys) {
		// Groups rows without building headers, so the result is a list of row lists.
		return composeSlip(aDatas, aComposeKeys, null, null);
	}
	/**
	 * テーブルのデータを複数のキーの値によって伝票を作成する
	 * 
	 * 
	 * @param aDatas
	 *            テーブルのデータ
	 * @param aComposeKeys
	 *            伝票を作成するのためのキーの値、null場合、全ての結果を１つにする
	 * @param aClassObject
	 *            伝票ヘッダーのオブジェクト
	 * @param aItemsListName
	 *            伝票アイテムのリストの名前
	 * @return 伝票ヘッダーのリスト、aClassObjectまたはaItemsListNameがnull場合、伝票リスト
	 */
	public static List<Object> composeSlip(List aDatas, String[] aComposeKeys, Object aClassObject, String aItemsListName) {
		// Sorts a copy of the rows by the keys, then starts a new group wherever any key value
		// differs from the previous row, compared with isEquals. With header building, each group
		// becomes a clone of aClassObject filled from the group's first row by
		// convertObjectToObject, and the group's rows are passed to the set method named after
		// aItemsListName.
		List<Object> returnList = new ArrayList<>();

		if (aDatas == null || aDatas.isEmpty()) {
			return returnList;
		}

		List<Object> composeList = new ArrayList<>();
		returnList.add(composeList);

		// With no keys, the loop below makes a single group holding every row in the original order.
		if (aComposeKeys == null) {
			aComposeKeys = new String[0];
		}

		// Sorting a copy leaves the caller's list in its original order. Collections.sort is
		// stable, so rows with equal keys keep their input order inside a group.
		List<Object> tempDatas = new ArrayList<>();
		tempDatas.addAll(aDatas);

		// 指定されたキーの値ごとに順序にする
		ItemComparator comparator = new ItemComparator(aComposeKeys);
		Collections.sort(tempDatas, comparator);

		Object preObj = null;
		for (int i = 0; i < tempDatas.size(); i++) {
			Object data = tempDatas.get(i);
			// The first row always goes into the group created before the loop. Each later row
			// compares every key against the previous row, which after sorting stands for the
			// whole current group.
			if (i != 0) {
				boolean isEquals = true;
				for (int j = 0; j < aComposeKeys.length; j++) {
					String javaName = aComposeKeys[j];
					if (!javaName.startsWith("get")) {
						javaName = "get" + ClassTransfer.getCapitalName(javaName);
					}

					Object newObject = ClassTransfer.invokeDTGetter(data, javaName);

					Object preObject = ClassTransfer.invokeDTGetter(preObj, javaName);
					// Equality here uses equals, so an Integer 1 and a Long 1 start separate
					// groups even though the comparator treated them as equal.
					if (!Tools.isEquals(newObject, preObject)) {
						isEquals = false;
						break;
					}
				}

				if (!isEquals) {
					composeList = new ArrayList<>();
					returnList.add(composeList);
				}
			}
			
			// 同じキーを含むの場合
			composeList.add(data);
			preObj = data;
		}		
		
		List<Object> returnTempList = new ArrayList<>();
		// Headers are built only when both aClassObject and aItemsListName are given. If any step
		// throws, the error is logged and returnList is not replaced, so the caller gets the plain
		// row groups.
		if(aClassObject != null && aItemsListName != null) {
			try {
				for (Object objectList : returnList) {
					Object returnObject = cloneObject(aClassObject);
					// Groups are never empty, because each starts with the row that opened it, so
					// get(0) always finds the header source.
					Object header = ((List) objectList).get(0);
					returnObject = Tools.convertObjectToObject(header, returnObject);
					// アイテムリストのsetメソッド名
					String setterName = "set" + ClassTransfer.getCapitalName(aItemsListName);
					ClassTransfer.invokeDTSetter(returnObject, setterName, "List", false, objectList);
					returnTempList.add(returnObject);
				}
				returnList = returnTempList;
			} catch (Exception e) {
				log.error(" composeSlip:"+e);
			}
		}
		return returnList;
	}

	/**
	 * 二つのオブジェクトは等しいかチェック
	 * 
	 * 
	 * 
	 */
	public static boolean isEquals(Object a, Object b) {
		// Two nulls are equal, a null and a value are not, and otherwise a.equals(b) decides.
		if (a == null) {
			if (b == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return a.equals(b);
		}
	}

	/**
	 * リストは合計する場合
	 * 
	 * 
	 * @param aDatas
	 *            リスト
	 * @param aColumnName
	 *            合計項目
	 * @return 合計結果
	 */
	public static double getTotalByList(List aDatas, final String aColumnName) {
		// Uses 2 decimal places.
		return getTotalByList(aDatas, aColumnName, 2);
	}

	/**
	 * リストは合計する場合
	 * 
	 * 
	 * @param aDatas
	 *            リスト
	 * @param aColumnName
	 *            合計項目
	 * @param aFractionFigure
	 *            小数点桁数
	 * @return 合計結果
	 */
	public static double getTotalByList(List aDatas, final String aColumnName, int aFractionFigure) {
		// Reads the named property from each row, skips nulls, parses the value's toString as a
		// Double, and adds it through addition, which rounds after every step. Text that is not a
		// number throws NumberFormatException to the caller. Because rounding happens at each
		// step, rows of 0.004 and 0.004 at 2 places total 0.0, while rounding the exact sum 0.008
		// would give 0.01.
		if (aDatas == null || aDatas.isEmpty()) {
			return 0;
		}

		double total = 0;
		String javaName = aColumnName;
		if (!javaName.startsWith("get")) {
			javaName = "get" + ClassTransfer.getCapitalName(javaName);
		}
		for (Object object : aDatas) {
			Object value = ClassTransfer.invokeDTGetter(object, javaName);
			if (value != null) {
				total = Tools.addition(total, Double.valueOf(value.toString()), aFractionFigure);
			}
		}
		return total;
	}

	/**
	 * 数字を漢字へ転換
	 * 
	 * @param aValue
	 *            (整数：0-99999999)
	 * @return 転換対象文字列
	 */
	public static String changeToBig(double aValue) {
		// Writes an amount with the capital numerals in digit. The value is rounded to hundredths,
		// the last two digits become the 角 and 分 part (or 整 when both are zero), and the integer
		// digits get place units from hunit and group units from vunit. A negative value gets the
		// 负 prefix. For 1005.5 the digits are 100550, with head 1005 and tail 50, giving
		// 壹仟零伍圆伍角零分.
		char[] hunit = { '拾', '佰', '仟' }; // 段位
		char[] vunit = { '万', '亿' }; // 小段位
		char[] digit = { '零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖' }; // 数字位
		double value = 0;
		if (aValue < 0) {
			value = -aValue;
		} else {
			value = aValue;
		}
		// 小数点から後ろの値を取得
		long midVal = Math.round(value * 100);

		String valStr = String.valueOf(midVal);
		// 小数部分の2桁を確保する
		while (valStr.length() < 2) {
			valStr = "0" + valStr;
		}

		String head = valStr.substring(0, valStr.length() - 2); // intergerValue
		String tail = valStr.substring(valStr.length() - 2); // round part

		String prefix = ""; // intergerValue
		String suffix = ""; // round part

		if (tail.equals("00")) {
			suffix = "整";
		} else {
			suffix = digit[tail.charAt(0) - '0'] + "角" + digit[tail.charAt(1) - '0'] + "分";
		}

		// head dealing
		char[] chDig = head.toCharArray(); // transfer intergerValue to
											// char[]
		char zero = '0'; // flag
		byte zeroSerNum = 0; // zero serial number

		for (int i = 0; i < chDig.length; i++) { // loop blow
			// idx is the position inside a group of four (0 units up to 3 thousands), and vidx is
			// the group number counted from the right. In 100000 the leading 1 has idx 1 and vidx
			// 1, so it is written 壹拾.
			int idx = (chDig.length - i - 1) % 4; // whole position(段位)
			int vidx = (chDig.length - i - 1) / 4; // whole position(小段位)
			// A run of zeros leaves at most one pending 零, which is written only when a non-zero
			// digit follows. The first zero of a run that lands on a group boundary still writes
			// that group's unit. For 100000, the zero at idx 0 of group 1 writes 万, the trailing
			// zeros write nothing, and the result is 壹拾万圆整.
			if (chDig[i] == '0') { // ignore digit
				zeroSerNum++; // 連続した0は複数計算が必要（小段位だけ表示）
				if (zero == '0') { // not need first zero
					zero = digit[0];
					if (idx == 0 && vidx > 0) {
						prefix = prefix + vunit[vidx - 1];
					}
				} else if (idx == 0 && vidx > 0 && zeroSerNum < 4) {
					prefix = prefix + vunit[vidx - 1];
					zero = '0';
				}
			} else { // no need zero value
				zeroSerNum = 0; // clear zero and
				if (zero != '0') { // previous zero need
					prefix = prefix + zero;
					zero = '0';
				}
				prefix = prefix + digit[chDig[i] - '0']; // transfer to
															// number
															// unit
				if (idx > 0) {
					prefix = prefix + hunit[idx - 1];
				}
				if (idx == 0 && vidx > 0) {
					prefix = prefix + vunit[vidx - 1]; // 小段位表示
				}
			}
		}
		if (prefix.length() > 0) {
			prefix = prefix + '圆'; // come to an end,with an integer.
		}
		// The sign is read from the original argument, because value holds the absolute amount.
		if (aValue < 0) {
			prefix = "负" + prefix;
		}

		return prefix + suffix;
	}

	/**
	 * 数字を配列へ変換
	 * 
	 * @param aValue
	 *            (整数：0-99999999)
	 * @return [8]の配列
	 */
	public static String[] changeToArray(double aValue) {
		// Splits an amount into eight digit strings from the lowest position up. Slots 0 and 1
		// hold the second and first decimals, slots 2 onward hold the integer digits from the
		// units upward, and unused slots are empty strings. Decimals beyond two are cut, not
		// rounded. For 1234.5 the result is 0, 5, 4, 3, 2, 1 and two empty strings; for -1234.5,
		// slot 5 holds -1.
		double value = 0;
		if (aValue < 0) {
			value = -aValue;
		} else {
			value = aValue;
		}
		String head = "";
		String tail = "";
		// BigDecimal.valueOf goes through Double.toString, and toPlainString avoids exponent
		// notation, so 1.0E7 prints as 10000000 with no decimal point and the tail becomes 00.
		String valStr = BigDecimal.valueOf(value).toPlainString();

		if (valStr.indexOf(".") != -1) {
			// 小数点から後ろの数は代入
			head = valStr.split("\\.")[0];
			tail = valStr.split("\\.")[1];
		} else {
			head = valStr;
		}
		if (tail.length() == 0) {
			tail = tail + "00";
		} else if (tail.length() == 1) {
			tail = tail + "0";
		} else {
			tail = tail.substring(0, 2);
		}

		String[] changeArray = new String[8];

		char[] chDig = head.toCharArray(); // transfer intergerValue to
											// char[]
		char[] chTail = tail.toCharArray(); // the numeric value of small
											// numbers

		int j = 0;
		for (int i = chTail.length - 1; i >= 0; i--) {
			// 配列に小数点第一位及び小数点第二位の値を設定する（添字:0,1）
			changeArray[j] = String.valueOf(chTail[i]);
			j++;
		}

		for (int i = chDig.length - 1; i >= 0; i--) {
			// マイナスの記号を配列の8桁に追加する
			if (aValue < 0 && i == 0) {
				changeArray[j] = "-" + chDig[i];
			} else {
				changeArray[j] = String.valueOf(chDig[i]);
			}

			j++;
			// Only six integer digits fit; higher digits are dropped, and with them the minus sign
			// that is attached to the highest digit.
			if (j == 8) {
				break;
			}
		}

		if (j < 8) {
			for (; j < 8; j++) {
				// 配列の空きは「”」で置く
				changeArray[j] = "";
			}
		}
		return changeArray;
	}

	/**
	 * 渡したObject値を文字列で表示し戻す。 年月日である場合は、「yyyy/MM/dd」で表示します。 <br>
	 * 一般項目はString.valueOf()方法を使用し変換する<br>
	 * 数値は3桁ごとの「,」で区切ってを付け変換する
	 * 
	 * @param aValue
	 *            変数
	 * @return 結果
	 */
	public static String valueFormat(Object aValue, String aFormatKey) {

		// Strings, Booleans and Characters use toString. Dates use yyyy/MM/dd unless aFormatKey
		// gives a SimpleDateFormat pattern. Numbers use #,##0.###, so 1234.5678 gives 1,234.568,
		// unless aFormatKey gives a DecimalFormat pattern. Formatters are created per call, so no
		// format state is shared between calls. Null input, and any result that is an empty
		// string, return null.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		DecimalFormat numberFormatter = new DecimalFormat("#,##0.###");
		String returnValue = null;
		if (aValue != null) {
			// String or Boolean or Character
			if (aValue instanceof String || aValue instanceof Boolean || aValue instanceof Character) {
				returnValue = aValue.toString();
			}
			// java.util.Date Dateの場合、「yyyy/MM/dd」 又はリクエストフォーマットへ変換
			else if (aValue instanceof Date) {
				// 指定されたフォーマットがあるなら今のフォーマット文字列を使用
				if (aFormatKey != null) {
					dateFormat = new SimpleDateFormat(aFormatKey);
				}
				returnValue = dateFormat.format((Date) aValue);
			}
			// Number数値Doubleの場合、1234567.000 -> 1,234,567 又はリクエストフォーマットへ変換
			else if (aValue instanceof Number) {
				// 指定されたフォーマットがあるなら今のフォーマット文字列を使用
				if (aFormatKey != null) {
					numberFormatter = new DecimalFormat(aFormatKey);
				}
				returnValue = numberFormatter.format(aValue);
			}
			// その他の一般参照
			else {
				returnValue = aValue.toString();
			}
		}
		// 空文字はnullへ戻す
		if ("".equals(returnValue)) {
			returnValue = null;
		}
		return returnValue;
	}
	
	/**
	 * 表示用文字列のセルサイズ調整（改行あり）
	 * 
	 * @param aString
	 *            変数
	 * @param aStringLength
	 *            表示用セルサイズ
	 * @param aChangeLineCharset
	 *            改行文字
	 * @return 処理済み文字列
	 */
	public static String adjustDisplayStringForEnter(String aString, final int aStringLength, final String aChangeLineCharset) {

		// Breaks the text into pieces that fit aStringLength width units as measured by
		// adjustDisplayString, appending aChangeLineCharset after every piece, including the last.
		// The first cut is two characters shorter than what fits. For ABCDEFGHIJ with width 4 the
		// pieces are AB, CDEF and GHIJ. Null, empty or the literal text null return an empty
		// string.
		if (aString != null && !aString.equals("") && !aString.equals("null")) {
			aString = aString.replaceAll(" ", " ");
			String returnVal = "";
			String tmpString = "";
			int beginIndex = 0;
			int allLength = aString.length();
			try {
				while (true) {
					tmpString = aString.substring(beginIndex);
					if (!"".equals(tmpString) && beginIndex < allLength) {
						// 表示桁数体内に収まる文字列の部分長さを取得
						int strLen = adjustDisplayString(tmpString, aStringLength);
						// When fewer than two characters fit at the first cut, strLen - 2 is
						// negative, the substring throws, and the catch returns what has been
						// built so far, which is empty.
						String returnTemp = "";
						// 切断位置が文字列の長さと比較
						if (strLen < tmpString.length()) {
							// 最初切断する場合
							if (returnVal.isEmpty()) {
								// 最初の行は2文字分短くする
								returnTemp = tmpString.substring(0, strLen - 2);
							}
							// 最初じゃない切断の場合
							else {
								returnTemp = tmpString.substring(0, strLen);
							}
						} else {
							returnTemp = tmpString;
						}
						// Advancing by the piece actually taken keeps the next pass aligned with
						// the text, including after the shortened first piece.
						beginIndex = beginIndex + returnTemp.length();
						returnVal += returnTemp + aChangeLineCharset;
					} else {
						return returnVal;
					}
				}

			} catch (Exception ex) {
				ex.getStackTrace();
			}
			return returnVal;
		} else {
			return "";
		}
	}
	
	/**
	 * 表示用文字列をカット
	 * 表示幅内に収まる文字列の部分長さを取得
	 * @param aString
	 *            変数
	 * @param aStringLength
	 *            表示用セルサイズ
	 * @return 表示幅内に収まる文字数
	 */
	public static int adjustDisplayString(String aString, final int aStringLength) {
		// Counts how many leading characters fit within aStringLength width units. Code units from
		// 32 to 128 and the two other listed ranges count 1; everything else counts 2. Counting
		// stops at the first character that would overflow, so AあB with width 3 returns 2. Null,
		// empty or the text null return 0.
		if (aString != null && !aString.equals("") && !aString.equals("null")) {
			// Unicodeチェック用　半角英字は1で、全角文字は2となる
			int englishWordWidth = 1;
			int kanjiWidth = 2;
			int totalWidth = 0;
			int addWidth = 0;
			int adjustLength = 0;

			for (int i = 0; i < aString.length(); i++) {
				int uniCode = aString.charAt(i);

				// 半角文字（ASCII、半角カナ等）か全角文字かをチェックする
				if ((uniCode >= 32 && uniCode <= 128) || (uniCode >= 65377 && uniCode <= 65439) || (uniCode >= 63728 && uniCode <= 63731)) {
					addWidth = englishWordWidth;
				} else {
					// Everything outside the narrow ranges counts as two, including tabs and other
					// control characters below 32.
					addWidth = kanjiWidth;
				}

				totalWidth += addWidth;

				if (totalWidth > aStringLength) {
					break;
				} else {
					adjustLength++;
				}
			}
			return adjustLength;
		} else {
			return 0;
		}
	}
}
