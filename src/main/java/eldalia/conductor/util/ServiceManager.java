package eldalia.conductor.util;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 各管理クラスが生成されるように管理する内部クラスです。
 */
public class ServiceManager {

	/** CONDUCTORのConfigディレクトリの絶対パスを示す定数 */
	private static final String CONFIG_DIRECTORY = "conductor.config";

	/** Clientアプリケーションが実のものか否かを示す定数 */
	private static final String CLIENT_APPLICATION = "conductor.client";

	/** 初期化に必要な情報が含まれたプロパティファイルが格納されるディレクトリの名前 */
	private String configUrl = "";

	/** manager singleton instance */
	private static ServiceManager singletonRef = null;

	/** サービス起動フラグ */
	private static boolean isServicesStarted = false;

	// Clientアプリケーションは否か( true: Clientアプリケーション、false: EJB )
	private static boolean clientApplication = false;

	/** 各管理クラス */
	private String[] serviceClassNames = { "eldalia.conductor.util.UserConfig" };

	/** 生成対象を示すフラグ(0,1:server/client, 2:server, 3:client) */
	private int[] serverClientFlag = new int[1];

	/** サービスクラス生成失敗時、VMを停止するか否かを示すフラグ */
	private boolean[] exitFlag = new boolean[1];

	/** ファイル拡張子 */
	private String[] fileExtension = { ".xml" };

	/**
	 * コンストラクター
	 * @param anUrl
	 */
	private ServiceManager(String anUrl) {
		// The started flag is set before services are built, so it stays true even when creation
		// fails.
		this.configUrl = anUrl;
		isServicesStarted = true;
		startServices();
	}

	/**
	 * インスタンスを取得します。
	 * @param anUrl 初期化に必要な情報が含まれたプロパティファイルが格納されるディレクトリの名前
	 */
	public static synchronized ServiceManager getInstance(String anUrl) {

		// Later calls ignore their argument once the instance exists.
		if (singletonRef == null)
			singletonRef = new ServiceManager(anUrl);

		return singletonRef;
	}

	/**
	 * 各管理クラスを生成します。
	 */
	private void startServices() {

		// Set first because Service.replaceVariable reads this path back through getConfigPath.
		System.setProperty(CONFIG_DIRECTORY, configUrl);

		String configDirectory = System.getProperty(CONFIG_DIRECTORY);

		// True only when the system property "conductor.client" equals "true", ignoring case.
		clientApplication = Boolean.getBoolean(CLIENT_APPLICATION);

		Constructor<?> theConstructor;
		Service service;

		Class<?>[] parameterTypes = new Class[1];
		parameterTypes[0] = String.class;

		Object parameters[] = new Object[1];

		// serviceClassNames, serverClientFlag, exitFlag and fileExtension are read by the same
		// index and must keep equal lengths.
		for (int i = 0; i < serviceClassNames.length; i++) {
			// A flag of 0 or 1 creates the service in both client and server modes; new int[1]
			// defaults to 0.
			if (serverClientFlag[i] <= 1 || (serverClientFlag[i] == 2 && !clientApplication) ||
					(serverClientFlag[i] == 3 && clientApplication)) {
				try {
					Class<?> theClass = Class.forName(serviceClassNames[i]);
					theConstructor = theClass.getConstructor(parameterTypes);

					if (serverClientFlag[i] == 1 && clientApplication) { // Clientアプリケーション

						// e.g. configUrl "/cfg" gives "/cfg/userconfig.xml".
						parameters[0] = configDirectory + File.separatorChar +
								getSimpleClassName(serviceClassNames[i]).toLowerCase() +
								fileExtension[i];

					} else { // EJB
						parameters[0] = configDirectory + File.separatorChar +
								getSimpleClassName(serviceClassNames[i]).toLowerCase() +
								fileExtension[i];
					}

					service = (Service) createObject(theConstructor, parameters);
				} catch (Exception e) {
					// A creation failure is printed. exitFlag defaults to false, so startup goes on.
					e.printStackTrace();
					if (exitFlag[i]) {
						System.exit(1); // VM停止
					}
				}
			}
		}
	}

	/**
	 * 各管理クラスのインスタンスを返します。
	 * @param aConstructor 管理クラスのコンストラクター
	 * @param anyParameters コンストラクター初期化値
	 * @return Object Service類
	 */
	private Object createObject(Constructor<?> aConstructor, Object[] anyParameters) throws Exception {
		return aConstructor.newInstance(anyParameters);
	}

	/**
	 * Service インタフェースの実装クラスの短い名前を返します。
	 * @return Service インタフェースの実装クラス名
	 */
	private String getSimpleClassName(String aFullClassName) {
		return aFullClassName.substring(aFullClassName.lastIndexOf(".") + 1, aFullClassName.length());
	}

	/**
	 * start Serviceフラグを戻します。
	 * @return isServicesStarted サービス起動フラグ
	 */
	static public synchronized boolean isServicesStarted() {
		return isServicesStarted;
	}

	/**
	 * Clientアプリケーションは否かを判定します。
	 *
	 * @return true: Clientアプリケーション、false: EJB
	 */
	static public boolean isClientApplication() {
		return clientApplication;
	}

	/**
	 * Conductor/ConfigのAbsolutePathを返します。
	 *
	 * @return Configディレクトリのパス
	 */
	static public String getConfigPath() {
		return System.getProperty(CONFIG_DIRECTORY);
	}
}
