/*
 * Base checked exception that keeps its own cause field and an integer type code, which starts as
 * CExceptionType.OTHERS and which subclasses overwrite in their constructors. getCause and
 * getCausedByException both return that field, and each printStackTrace overload prints this trace
 * followed by the cause's trace to the same target.
 */
package eldalia.conductor.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 基底例外クラスです
 */
public class BaseException extends Exception {

	/** 例外種類 */
	protected int exceptionType = CExceptionType.OTHERS;

	/** 原インスタント **/
	protected Throwable causeThrowable = null;

	/**
	 * コンストラクター
	 */
	public BaseException() {
		super();
	}

	/**
	 * コンストラクター
	 * @param aMessage
	 */
	public BaseException(String aMessage) {
		super(aMessage);
	}

	/**
	 * コンストラクター
	 * @param aThrowable
	 */
	public BaseException(Throwable aThrowable) {
		// Only the cause is stored; no message reaches the superclass, so getMessage returns null.
		this.causeThrowable = aThrowable;
	}

	/**
	 * コンストラクター
	 * @param aMessage
	 * @param aThrowable
	 */
	public BaseException(String aMessage, Throwable aThrowable) {
		super(aMessage);
		this.causeThrowable = aThrowable;
	}

	/**
	 * 原インスタントを取得する
	 * @return
	 */
	public Throwable getCausedByException() {
		return causeThrowable;
	}

	@Override
	public Throwable getCause() {
		return causeThrowable;
	}

	@Override
	public void printStackTrace() {
		super.printStackTrace();
		if (causeThrowable != null)
			causeThrowable.printStackTrace();
	}

	@Override
	public void printStackTrace(PrintStream aPrintStream) {
		super.printStackTrace(aPrintStream);
		if (causeThrowable != null)
			causeThrowable.printStackTrace(aPrintStream);
	}

	@Override
	public void printStackTrace(PrintWriter aPrintWriter) {
		super.printStackTrace(aPrintWriter);
		if (causeThrowable != null)
			causeThrowable.printStackTrace(aPrintWriter);
	}

	/**
	 * この例外の種類を返します
	 * 
	 * @return
	 */
	public final int getExceptionType() {
		return exceptionType;
	}
}
