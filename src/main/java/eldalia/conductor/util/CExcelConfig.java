package eldalia.conductor.util;

/**
 * Holds constants only; PrintAreaName matches Excel's built-in defined name for the print area.
 */
public interface CExcelConfig {
	public enum DirectionType {
		VERTICAL /* Vertical */,
		HORIZONTAL /* Horizontal */,
	};

	public enum ErrorCode {
		OK
	};

	public enum ExcelType {
		XLS,
		XLSX
	};

	public enum OutputType {
		SHEET, /* Convert to Sheet */
		FILE /* Convert to File */
	};

	/** NO. Print_Area :        印刷範囲 */
	String PrintAreaName = "Print_Area";
}
