/*
 * Exception tagged with CExceptionType.SystemException that logs an error as soon as it is
 * constructed.
 */
package eldalia.conductor.util;

import org.apache.log4j.Logger;

/**
 * システム例外クラス
 */
public class SystemException extends BaseException {

	private static Logger log = Logger.getLogger(SystemException.class);

	/**
	 * コンストラクター
	 *
	 * @param aMessage
	 */
	public SystemException(String aMessage) {
		super(aMessage);
		this.exceptionType = CExceptionType.SystemException;

		// Passing this logs the new exception's own stack trace with the message.
		log.error("SyetemException occured! : " + aMessage, this);
	}

	/**
	 * コンストラクター
	 *
	 * @param aMessage
	 * @param aThrowable
	 */
	public SystemException(String aMessage, Throwable aThrowable) {
		super(aMessage, aThrowable);
		this.exceptionType = CExceptionType.SystemException;
		log.error("SyetemException occured! : " + aMessage);

		// Here the cause's stack trace is logged instead.
		log.error(" CauseThrowable is : ", aThrowable);
	}
}
