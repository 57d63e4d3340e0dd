package eldalia.conductor.util;

/**
 * 管理クラスの異常クラスです。
 */
public class ServiceException extends BaseException {

	/**
	 * コンストラクター
	 * @param aMessage
	 */
	public ServiceException(String aMessage) {
		super(aMessage);
		// Sets the type to ServiceException (1) so callers can tell it from OTHERS.
		exceptionType = CExceptionType.ServiceException;
	}

	/**
	 * コンストラクター
	 * @param aMessage
	 * @param aThrowable
	 */
	public ServiceException(String aMessage, Throwable aThrowable) {
		super(aMessage, aThrowable);
		exceptionType = CExceptionType.ServiceException;
	}
}
