/*
 * Holds process-wide static configuration: a parsed XML definition document and a map of log data
 * that is saved with Java serialization to a ".dat" file beside the XML. The constructor records
 * the file name, merges the saved map into memory (emptying it on any failure), then calls
 * reflesh. reflesh re-parses the XML only when its modification time has changed, and it clears
 * the cached file-detail list and FTP table. Every lookup reads the shared static xmlDoc through
 * getElementList or getElement and yields null or a default while no document is loaded. Nothing
 * works until the constructor has set propertiesFileName.
 */
package eldalia.conductor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ユーザカスタマイズ設定を読み込むクラス.
 */
public class UserConfig extends Service {

	/** ロガー. */
	private static final Logger log = Logger.getLogger(UserConfig.class);

	/** XML形式のデータ定義プロパティ. */
	protected static Document xmlDoc = null;

	/** XML形式のデータ定義プロパティファイル名. */
	protected static String propertiesFileName;

	/** XMLファイルのプロパティ定義項目: プロパティ. */
	private static final String PROPERTY = "Property";

	/** XMLファイルのプロパティ定義項目: 名前. */
	private static final String NAME = "Name";

	/** XMLファイルのプロパティ定義項目: 値. */
	private static final String VALUE = "Value";

	/** XMLファイルのプロパティ定義項目: Categories. */
	public static final String CATEGORIES = "Categories";

	/** XMLファイルのプロパティ定義項目: Key. */
	public static final String KEY = "Key";

	/** XMLファイルのプロパティ定義項目: Title. */
	public static final String TITLE = "Title";

	/** XMLファイルのプロパティ定義項目: Category. */
	public static final String CATEGORY = "Category";

	/** XMLファイルのプロパティ定義項目: Menu. */
	public static final String MENU = "Menu";

	/** XMLファイルのプロパティ定義項目: Job. */
	public static final String JOB = "Job";

	/** XMLファイルのプロパティ定義項目: InfoCode. */
	public static final String INFO_CODE = "InfoCode";

	/** XMLファイルのプロパティ定義項目: JobMode. */
	public static final String JOB_MODE = "JobMode";

	/** XMLファイルのプロパティ定義項目: Parameter. */
	public static final String PARAMETER = "Parameter";

	/** XMLファイルのプロパティ定義項目: Parameter2. */
	public static final String PARAMETER2 = "Parameter2";

	/** XMLファイルのプロパティ定義項目: Parameter3. */
	public static final String PARAMETER3 = "Parameter3";

	/** XMLファイルのプロパティ定義項目: LastStartTime. */
	public static final String LAST_START_TIME = "LastStartTime";

	/** XMLファイルのプロパティ定義項目: LastFinishTime. */
	public static final String LAST_FINISH_TIME = "LastFinishTime";

	/** XMLファイルのプロパティ定義項目: Succeed. */
	public static final String SUCCEED = "Succeed";

	/** XMLファイルのプロパティ定義項目: ErrorCount. */
	public static final String ERROR_COUNT = "ErrorCount";

	/** XMLファイルのプロパティ定義項目: ProcessCount. */
	public static final String PROCESS_COUNT = "ProcessCount";

	/** XMLファイルのプロパティ定義項目: Exception. */
	public static final String EXCEPTION = "Exception";

	/** XMLファイルのプロパティ定義項目: Memo. */
	public static final String MEMO = "Memo";

	/** XMLファイルのプロパティ定義項目: JobHash. */
	public static final String JOB_HASH = "JobHash";

	/** XMLファイルのプロパティ定義項目: RedmineSetting. */
	public static final String REDMINE_SETTING = "RedmineSetting";

	/** XMLファイルのプロパティ定義項目: RedmineProject. */
	public static final String REDMINE_PROJECT = "RedmineProject";

	/** 定義ファイル最終更新日時. */
	protected static long lastModified = 0;

	/** ログデータ. */
	private static final Map logDatas = new HashMap();

	/** ファイル定義リスト. */
	protected static List fileDefineList = null;

	/** FTP定義テーブル. */
	protected static Hashtable ftpTables = null;

	/** 区分コード. */
	private static final String FD_INFO_CODE = "infoCode";

	/** ファイルID. */
	private static final String FD_FILE_ID = "fileID";

	/** レイアウトタイプ. */
	private static final String FD_LAYOUT_TYPE = "layoutType";

	/** ディレクトリ名称. */
	private static final String FD_DIR_NAME = "dirName";

	/** コメント. */
	private static final String FD_COMMENT = "comment";

	/** 名称. */
	private static final String FD_NAME = "name";

	/** ftp設定. */
	private static final String FD_FTP = "ftp";

	/**
	 * コンストラクタ.
	 *
	 * ログデータのローカルストレージファイルとプロパティファイルを読み込む.
	 *
	 * @param aPropertiesFileName (String) プロパティファイル
	 * @throws BaseException It's thrown if any error occurs during processing.
	 */
	public UserConfig(String aPropertiesFileName) throws BaseException {
		super(null);

		log.debug("[DataServiceConfig] fileName =" + aPropertiesFileName);
		// The field is static, so each new instance changes the file used by every static method
		// and by save.
		propertiesFileName = aPropertiesFileName;

		// ファイルの読み込み
		try (FileInputStream inFile = new FileInputStream(getStorageFileName());
				ObjectInputStream in = new ObjectInputStream(inFile)) {
			// The stored object must be a Map. Its entries are merged into logDatas, and keys
			// already present are overwritten.
			logDatas.putAll((Map)in.readObject());
		} catch (Exception ex) {
			log.debug("[UserConfig] Object load failed. Exception:" + ex);
			log.info("[UserConfig] Object load failed. file="
					+ getStorageFileName());
			// Any failure, such as a missing file, a corrupt stream or a stored object that is not
			// a Map, leaves the map empty. It also discards entries kept from an earlier instance.
			logDatas.clear();
		}
		// The return value is ignored, so a parse failure here is only logged and leaves xmlDoc as
		// it was.
		reflesh();
	}

	/**
	 * ログのローカルストレージファイル名を生成
	 * 
	 * @return　　　　　ローカルストレージファイル名
	 */
	private static String getStorageFileName() {
		// Replaces everything from the last dot, so "conf/user.xml" gives "conf/user.dat". If the
		// name has no dot, lastIndexOf returns -1 and substring throws.
		return propertiesFileName.substring(0, propertiesFileName.lastIndexOf('.')) + ".dat";
	}

	/**
	 * データサービス定義ファイル再読み込み.
	 * 
	 * @return リフレッシュ実施時はtrue 未実施時はfalse
	 */
	public static boolean reflesh() {
		FileInputStream is = null;
		try {
			File dataServiceConfigXmlFile = new File(propertiesFileName);
			// 更新日時が前回と同じ場合は再読込しない
			if (xmlDoc != null
					&& lastModified == dataServiceConfigXmlFile.lastModified()) {
				// The check needs a document already loaded, so the first call always parses.
				return false;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// If the parser does not support one of these features, setFeature throws, the catch
			// below runs, and the method returns false without loading.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			is = new FileInputStream(propertiesFileName);
			// If parsing fails, xmlDoc and lastModified keep their old values, so the next call
			// tries again.
			xmlDoc = builder.parse(is);
			lastModified = dataServiceConfigXmlFile.lastModified();

			// データファイル定義リストを無効化する
			fileDefineList = null;
			// FTPの定義リストを無効化する
			ftpTables = null;
		} catch (Exception e) {
			// Every failure, including a missing file or a null file name, is reported as false
			// with the previous document still in place.
			log.error("[reflesh] e2=" + e);
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// A failure to close is printed but does not change the result.
					e.printStackTrace();
				}
			}
		}
		// Returns true only when a new document has replaced the old one and both caches have been
		// cleared.
		return true;
	}

	/**
	 * データサービス定義ファイルからプロパティ値取得.
	 *
	 * @param aPropertyKey プロパティキーワード
	 * @return 値文字列
	 */
	public static String getConfigProperty(String aPropertyKey) {
		return getConfigProperty(aPropertyKey, null);
	}

	/**
	 * データサービス定義ファイルからプロパティ値取得.
	 *
	 * @param aPropertyKey プロパティキーワード
	 * @param aDefaultValue デフォルト値
	 * @return プロパティ値
	 */
	public static String getConfigProperty(String aPropertyKey,
			String aDefaultValue) {
		try {
			// <Property Name= Value=/>を取得
			NodeList propertiesList = getElementList(PROPERTY);
			// Before a successful reflesh, getElementList returns null, so the default is
			// returned.
			if (propertiesList == null || propertiesList.getLength() == 0) {
				return aDefaultValue;
			}

			// The search covers the whole document in document order, so the first matching
			// Property wins. This includes Property elements nested under ftp or mail elements.
			for (int i = 0; i < propertiesList.getLength(); i++) {
				// Nameとkeyが一致するとき実行
				Element element = (Element) propertiesList.item(i);
				// getAttribute gives "" for a missing Name, so such elements match only an empty
				// key. A null key matches none.
				if (element.getAttribute(NAME).equals(aPropertyKey)) {
					Attr attribute = element.getAttributeNode(VALUE);
					// A matching element without a Value attribute returns the default, not "",
					// and no later element with the same Name is examined.
					if (attribute == null) {
						return aDefaultValue;
					} else {
						return attribute.getValue();
					}
				}
			}
			return aDefaultValue;
		} catch (Exception e) {
			// Any failure returns the default, for example a cast error or a missing document.
			return aDefaultValue;
		}
	}

	/**
	 * 最初のエレメントの属性値の取得.
	 *
	 * @param aElementKey プロパティキーワード
	 * @param aAttributeKey 対象となるエレメントキー
	 * @return 値文字列
	 */
	public static String getAttributeProperty(String aElementKey,
			String aAttributeKey) {
		return getAttributeProperty(aElementKey, aAttributeKey, null);
	}

	/**
	 * 最初のエレメントの属性値の取得.
	 *
	 * @param aElementKey プロパティキーワード
	 * @param aAttributeKey 対象となるエレメントキー
	 * @param aDefaultValue デフォルト値
	 * @return 値文字列
	 */
	public static String getAttributeProperty(String aElementKey,
			String aAttributeKey, String aDefaultValue) {
		try {
			// 要素値取得
			NodeList elementList = getElementList(aElementKey);

			if (elementList == null || elementList.getLength() == 0) {
				return aDefaultValue;
			}

			// Only the first element in document order is read, even when later elements carry the
			// attribute.
			Element element = (Element) elementList.item(0);
			Attr attribute = element.getAttributeNode(aAttributeKey);

			if (attribute == null) {
				return aDefaultValue;
			} else {
				return attribute.getValue();
			}
		} catch (Exception e) {
			return aDefaultValue;
		}
	}

	/**
	 * フルパス用のエレメントプロパティ値の取得.
	 *
	 * @param anElementKey プロパティキーワード
	 * @param anAttributeKey 対象となるエレメントキー
	 * @return 値文字列
	 */
	public static String getAttributePathProperty(String anElementKey,
			String anAttributeKey) {

		// 属性値を取得
		String path = getAttributeProperty(anElementKey, anAttributeKey);

		// 変数をパスに置き換える
		return replaceVariable(path);

	}

	/**
	 * 要素名で検索したElement配列を取得.
	 * 
	 * @param aElementKey 要素キー
	 * @return 要素エレメント
	 */
	public static NodeList getElementList(String aElementKey) {
		// xmlDoc stays null until reflesh first parses successfully.
		if (xmlDoc == null) return null;
		return xmlDoc.getElementsByTagName(aElementKey);
	}

	/**
	 * 要素名で検索したElement配列を取得.
	 * 
	 * 親要素がnullの場合、文書全体から検索する。
	 * 
	 * @param aParentElement 親要素
	 * @param aElementKey 要素キー
	 * @return 要素
	 */
	public static NodeList getElementList(Element aParentElement,
			String aElementKey) {
		// A null parent falls back to searching the whole document.
		if (aParentElement == null) return getElementList(aElementKey);
		return aParentElement.getElementsByTagName(aElementKey);
	}

	/**
	 * 要素名で検索したElementを取得.
	 * 
	 * 存在しない場合、nullを返します。配列は戻さず、最初の１個だけを返します。
	 * 
	 * @param aElementKey 要素キー
	 * @return 要素
	 */
	public static Element getElement(String aElementKey) {
		if (xmlDoc == null)
			return null;
		NodeList elementList = xmlDoc.getElementsByTagName(aElementKey);
		if (elementList == null || elementList.getLength() == 0) {
			return null;
		}

		return (Element) elementList.item(0);
	}
	
	/**
	 * Returns the shared map itself, so changes made by callers are what save writes out.
	 */
	public static Map getLogDatas() {
		return logDatas;
	}

	/**
	 * ログデータをローカルストレージファイルに保存する.
	 */
	public static void save() {
		// Replaces the whole ".dat" file on each call.
		try (FileOutputStream outFile = new FileOutputStream(getStorageFileName());
				ObjectOutputStream out = new ObjectOutputStream(outFile)) {
			// Every key and value must be Serializable, otherwise writing fails. Failures are only
			// logged.
			out.writeObject(logDatas);
		} catch (Throwable ex) {
			log.debug("[UserConfig] Object save failed. Exception:" + ex);
			log.info("[UserConfig] Object save failed. file="
					+ getStorageFileName());
		}
	}

	/**
	 * ftpの設定データをXMLから取得する。
	 * 
	 * 取得した設定はキャッシュする。
	 * 
	 * @param aType タイプ
	 * @return ftp設定
	 */
	public static final Hashtable getFtpConfig(String aType) {

		// 直前のデータが存在すれば、それを使う。
		if (ftpTables != null && ftpTables.containsKey(aType)) {
			// The cache answers only for types found in an earlier build, so an unknown type
			// rebuilds the table on every call.
			return (Hashtable) ftpTables.get(aType);
		}

		// データを直前のデータをすべて削除する。
		ftpTables = new Hashtable();

		// Without an "ftps" element the table is left empty and null is returned.
		Element parentElement = getElement("ftps");
		if (parentElement == null)
			return null;

		NodeList nodeList = getElementList(parentElement, FD_FTP);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);

			// FTP設定情報を取得して、テーブルにセットで残す。
			String type = getAttributeValue(element, "type", null);
			if (type != null) {
				Hashtable properties = getPropertyTable(element);
				// If two entries share a type, the later one in document order replaces the
				// earlier one.
				ftpTables.put(type, properties);
			}
		}

		// メールの設定も同じように取得する。
		nodeList = getElementList(parentElement, "mail");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);

			// メール設定情報を取得して、テーブルにセットで残す。
			String type = getAttributeValue(element, "type", null);
			if (type != null) {
				Hashtable properties = getPropertyTable(element);
				// Mail entries share the same table and key space, so a mail type equal to an FTP
				// type replaces the FTP settings.
				ftpTables.put(type, properties);
			}
		}

		if (ftpTables.containsKey(aType)) {
			return (Hashtable) ftpTables.get(aType);
		} else {
			return null;
		}
	}

	public static final List getFileDetails() {
		// An empty list counts as not cached, so a document without FileDetail entries is searched
		// again on every call.
		if (fileDefineList != null && !fileDefineList.isEmpty()) {
			return fileDefineList;
		}

		fileDefineList = new ArrayList();
		Element parentElement = getElement("FileDetails");
		if (parentElement == null)
			return fileDefineList;

		String[] keys = { FD_INFO_CODE, FD_FILE_ID, FD_LAYOUT_TYPE, FD_DIR_NAME, FD_COMMENT, FD_NAME };
		// Matches FileDetail elements at any depth below FileDetails, not only direct children.
		NodeList nodeList = getElementList(parentElement, "FileDetail");
		for (int i = 0; i < nodeList.getLength(); i++) {
			// An absent attribute is left out, since a Hashtable takes no null.
			Hashtable fileDetail = new Hashtable();
			for (String key : keys) {
				String value = getAttributeValue((Element) nodeList.item(i), key, null);
				if (value != null)
					fileDetail.put(key, value);
			}
			// An element with none of the listed attributes still adds an empty table, so the list
			// keeps one entry per FileDetail.
			fileDefineList.add(fileDetail);
		}

		return fileDefineList;
	}

	/**
	 * 要素の<Property Name= Value=/>をNameからValueへのテーブルにする.
	 */
	private static final Hashtable getPropertyTable(Element element) {
		Hashtable properties = new Hashtable();
		NodeList propertyList = getElementList(element, PROPERTY);
		for (int i = 0; i < propertyList.getLength(); i++) {
			Element property = (Element) propertyList.item(i);
			// A missing Name or Value becomes "". When a Name repeats, the last one wins. Property
			// elements nested deeper inside the element are also included.
			properties.put(getAttributeValue(property, NAME, ""), getAttributeValue(property, VALUE, ""));
		}
		return properties;
	}
	
	private static final String getAttributeValue(Element element, String aAttributeKey, String defaultValue) {
		// Unlike Element.getAttribute, this tells a missing attribute from an empty one by
		// returning the given default.
		Attr attribute = element.getAttributeNode(aAttributeKey);
		if (attribute == null) {
			return defaultValue;
		} else {
			return attribute.getValue();
		}
	}

}
