/*
 * Reflection helpers that capitalize names, reduce an object's class name to its short form, and
 * call a named getter, setter or static getInstance(Integer) on an object or class. Each invoke
 * method catches every exception: the getter and getInstance calls then return null, and the
 * setter does nothing, so a missing method and a failed call look the same to the caller.
 */
package eldalia.conductor.util;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

/**
 *
 * ClassTransferクラスです。
 *
 */
public class ClassTransfer implements Serializable {

	/**
	 * ロガー
	 */
	private static final Logger log = Logger.getLogger(ClassTransfer.class);

	/* 現状の日付フォーメットの定義S */
	private static SimpleDateFormat myDateFormat = new SimpleDateFormat(CFormater.longDatePattern);

	/**
	 * 首字母大写。
	 * @param aName 待转换的name
	 * @return 大写
	 */
	public static String getCapitalName(String aName) {
		// Upper-cases only the first character, e.g. "slipType" gives "SlipType"; aName needs at
		// least one character.
		String capital = aName.substring(0, 1).toUpperCase();
		return capital + aName.substring(1);
	}

	/**
	 * 得到JAVA的type。
	 * @param aValue 待需要判断的type的对象
	 * @return JAVA的type
	 */
	public static String getJavaType(Object aValue) {
		String javaType = aValue.getClass().getName();

		// Strips the package, then anything up to the last '$', e.g. "java.util.Map$Entry" gives
		// "Map$Entry" and then "Entry".
		int lastIndex = javaType.lastIndexOf(".");
		if (lastIndex != -1) {
			javaType = javaType.substring(lastIndex + 1);
		}

		int index = javaType.lastIndexOf("$");
		if (index != -1) {
			javaType = javaType.substring(index + 1);
		}

		return javaType;
	}

	/**
	 * 呼出方法的结果，getter
	 * @param aDataTransfer 需要呼出方法的对象
	 * @param aGetterName 方法的名称
	 * @return 呼出结果
	 */
	public static Object invokeDTGetter(Object aDataTransfer, String aGetterName) {

		try {
			Class<?> theClass = aDataTransfer.getClass();

			Class<?>[] parameterTypes = new Class[] {/* No Parameters */
			};

			// getMethod finds only public methods, inherited ones included, whose parameter list
			// is exactly empty.
			Method method = theClass.getMethod(aGetterName, parameterTypes);

			Object[] arguments = new Object[] {/* No arguments */
			};

			return method.invoke(aDataTransfer, arguments);

		} catch (Exception e) {
			log.debug("invokeDTGetter:\t" + aGetterName + "\t\tException.........................");

			return null;
		}
	}

	/**
	 * 呼出方法的结果，setter
	 * @param aDataTransfer 需要呼出方法的对象
	 * @param aSetterName 方法的名称
	 * @param aJavaType
	 * @param aValue 被设定的值
	 */
	public static void invokeDTSetter(Object aDataTransfer,
			String aSetterName,
			String aJavaType,
			boolean aCommonEnum,
			Object aValue) {

		String PREFIX_DTO = "eldalia.conductor.da.dt.";
		try {
			Object[] arguments = new Object[] { aValue };

			Class[] parameterTypes = new Class[1];
			String className;
			// The parameter class is built from aJavaType: e.g. "Integer" becomes
			// java.lang.Integer, and any name starting with "E" is read as a nested type in the
			// DTO package.
			if ("Date".equals(aJavaType)) {
				className = "java.util.Date";
			} else if ("List".equals(aJavaType)) {
				className = "java.util.List";
			} else if (aJavaType.startsWith("E")) {
				String defineName;
				if(aCommonEnum){
					defineName="CommonType";
				}else{
					String dtName = aDataTransfer.getClass().getSimpleName();
					defineName = dtName.substring(0, dtName.length() - 2) + "CD";
				}
				// e.g. "EKind" on FooDT gives "eldalia.conductor.da.dt.FooCD$EKind".
				className = PREFIX_DTO + defineName + "$" + aJavaType;
			} else {
				className = "java.lang." + aJavaType;
			}
			// getMethod matches declared parameter types exactly, so a setter declared with a
			// primitive such as int is not found from java.lang.Integer.
			parameterTypes[0] = Class.forName(className);

			Class<?> theClass = aDataTransfer.getClass();
			Method method = theClass.getMethod(aSetterName, parameterTypes);
			method.invoke(aDataTransfer, arguments);

		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * DTOクラスの区分定義の、「getInstance(Integer(コード値))」メソッドを呼び出します。<br>
	 * 注意：戻り値はObjectですので、利用する場合は必要に応じてCastを行う必要があります。
	 * 
	 * @param aClass
	 *            具体的な区分値クラス。
	 * @param aValue
	 *            区分値。
	 * @return aClassによる区分インスタンス。
	 */
	public static Object invokeEnumGetInstance(Class<?> aClass, Integer aValue) {
		try {
			Class[] parameters = new Class[] { Class.forName("java.lang.Integer") };

			Method method = aClass.getMethod("getInstance", parameters);

			// The receiver is null because getInstance is looked up as a static method.
			return method.invoke(null, new Object[] { aValue });

		} catch (Exception e) {
			return null;
		}
	}

}
