package eldalia.conductor.util;

/**
 * CTS exception type definitions.
 */
public interface CExceptionType {
	/* System exception */
	int SystemException = 0;
	/* Service exception */
	int ServiceException = 1;

	/* MasterFinder.findBy標式存在しない場合 */
	int MasterFinderException = 10;

	/* 条件に該当するデータが存在しない場合 */
	int ConditionException = 11;

	/* Others */
	int OTHERS = 99;

}
