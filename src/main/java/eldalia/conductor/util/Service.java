/*
 * Abstract base that loads one configuration file, given by path, in its constructor: a name
 * ending in .xml sets up a validating SAX parser with an error handler, and any other name is read
 * into a Properties object that getProperty reads from. Load failures, a missing file included,
 * are wrapped in ServiceException. replaceVariable substitutes the first ${CONDUCTOR_HOME} or
 * ${CONDUCTOR_CONFIG} in a string with paths from ServiceManager.getConfigPath, and the inner
 * handler logs parse problems and sets a static error flag shared by all instances.
 */
package eldalia.conductor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * 管理クラスのベースとなる抽象クラスです。
 */
public abstract class Service {

	/** log4j定数 */
	private static final Logger log = Logger.getLogger(Service.class);

	/** Serviceのプロパティファイル用クラス */
	protected Properties serviceProperties;

	/** プロパティファイル名 */
	protected String propertiesFileName;
	
	/** XMLパーサの実体 */
	private static final String XMLParserName = "org.apache.xerces.parsers.SAXParser";

	/** XMLパーサのオブジェクト */
	protected XMLReader xmlParser = null;

	/** エラーがあるか否かを示すフラグ */
	protected static boolean errorFlag = false;
	
	/**
	 * コンストラクター
	 * @param aPropertiesFileName プロパティファイル名
	 */
	protected Service(String aPropertiesFileName) throws ServiceException {
		propertiesFileName = aPropertiesFileName;

		// With a null name nothing is opened, so serviceProperties and xmlParser both stay null.
		if (aPropertiesFileName == null) { // propertiesFileNameが未だない時は、returnする
			return;

		}
		// The file is opened for both kinds, so a missing XML file also ends as ServiceException;
		// the XML branch closes the stream without reading it.
		try (InputStream propertiesFileStream = new FileInputStream(aPropertiesFileName)) {
			if (".xml".equals(getFileExtension(aPropertiesFileName))) { // 設定ファイルのXMLを使うように
				try {
					xmlParser = XMLReaderFactory.createXMLReader(XMLParserName);
					xmlParser.setFeature("http://xml.org/sax/features/validation", true);
					xmlParser.setFeature("http://apache.org/xml/features/validation/schema", true);
					xmlParser.setFeature("http://xml.org/sax/features/namespaces", true);
					DefaultHandler errorHandler = new ErrorHandler();
					xmlParser.setErrorHandler(errorHandler);
				} catch (Exception e) {
					log.error("[Service.<init>] Exception: " + e.getMessage());
					throw new ServiceException("Couldn't locate a SAX parser", e);
				}
			}
			else { // 設定ファイルのPropertiesを使うように
				// プロパティを読み込む
				serviceProperties = new Properties();
				serviceProperties.load(propertiesFileStream);
			}
		} catch (IOException e) {
			log.error("[Service.<init>] IOException: " + e.getMessage());
			throw new ServiceException("Property File : \"" + aPropertiesFileName + "\" Read Error.", e);
		}
	}

	/**
	 * 対応するプロパティを取得します。(getProperty)
	 * @param aPropertyKey プロパティキー
	 * @return プロパティ値
	 */
	protected String getProperty(String aPropertyKey) {
		return serviceProperties.getProperty(aPropertyKey);
	}

	/**
	 * ファイルの拡張子を取得します。
	 * @param aFileName ファイル名
	 * @return ファイルの拡張子
	 */
	protected static String getFileExtension(String aFileName) {
		// Returns the text from the last dot on, lower-cased, e.g. "conf/UserConfig.XML" gives
		// ".xml"; a name with no dot makes substring(-1) throw.
		return aFileName.substring(aFileName.lastIndexOf(".")).toLowerCase();
	}

	/** ファイルパス区切り文字 */
	public static final char FILE_SEPARATOR_CHAR = '/';

	/**
	 * 文字列中の「${...}」変数を実際のパスに置き換えて返します。
	 * @param aPropertyString ファイル名
	 * @return 実ファイル名
	 */
	protected static String replaceVariable(String aPropertyString) {
		if (aPropertyString == null) {
			return aPropertyString;
		}

		// Adding 2 before checking means a missing "${" gives 1, which the check below catches.
		int beginIndex = aPropertyString.indexOf("${") + 2;
		if (beginIndex < 2) {
			return aPropertyString; // 「${」を見つけない場合、与えた資料をそのまま返す
		}

		int endIndex = aPropertyString.indexOf('}', beginIndex);
		if (endIndex < 0) {
			return aPropertyString; // 「｝」を見つけない場合、与えた資料をそのまま返す
		}

		// 変数を取得
		String variable = aPropertyString.substring(beginIndex, endIndex).trim();
		StringBuffer replacedString = new StringBuffer();
		if (beginIndex > 2) {
			replacedString.append(aPropertyString.substring(0, (beginIndex - 2)));
		}

		// リプレースする項目（処理してない場合でも）
		String value = "";

		// conductor/configの親ディレクトリの絶対パスを返す(windowsの場合、ドライバ＋パスとなりません)
		if ("CONDUCTOR_HOME".equals(variable)) {
			// e.g. config path "/opt/c/config" gives "/opt/c", so "${CONDUCTOR_HOME}/x.xml"
			// becomes "/opt/c/x.xml".
			value = ServiceManager.getConfigPath();
			value = value.replace(File.separatorChar, FILE_SEPARATOR_CHAR);
			value = value.substring(0, value.lastIndexOf(FILE_SEPARATOR_CHAR));

		} else if ("CONDUCTOR_CONFIG".equals(variable)) { // 「${CONDUCTOR_CONFIG}」conductor/configの絶対パスを返す
			value = ServiceManager.getConfigPath();
			value = value.replace(File.separatorChar, FILE_SEPARATOR_CHAR);
		}

		// Any variable other than the two named ones leaves value empty, so the ${...} text is
		// removed; only the first variable in the string is replaced.
		replacedString.append(value);

		if (endIndex < (aPropertyString.length() - 1)) {
			replacedString.append(aPropertyString.substring(endIndex + 1, aPropertyString.length()));
		}

		return replacedString.toString();

	}

	// エラーハンドラー
	class ErrorHandler extends DefaultHandler {

		@Override
		public void warning(SAXParseException e) {
			log.warn(
					"XML文件解析警告: " +
							"at line:" + e.getLineNumber() + ", column:" + e.getColumnNumber() + ", " + e.getSystemId() + "\n" +
							e.getMessage());
		}

		@Override
		public void error(SAXParseException e) {
			// Something to do regarding XML validation errors
			log.error(
					"XML文件解析错误: " +
							"at line:" + e.getLineNumber() + ", column:" + e.getColumnNumber() + ", " + e.getSystemId() + "\n" +
							e.getMessage());
			// errorFlag is static and nothing in this class resets it, so one error stays visible
			// to every Service.
			errorFlag = true;
		}

		@Override
		public void fatalError(SAXParseException e) {
			// Something to do regarding XML validation errors
			log.fatal(
					"XML文件解析错误: " +
							"at line:" + e.getLineNumber() + ", column:" + e.getColumnNumber() + ", " + e.getSystemId() + "\n" +
							e.getMessage());
			errorFlag = true;
		}
	}
}
