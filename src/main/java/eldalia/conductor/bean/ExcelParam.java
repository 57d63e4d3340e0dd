/*
 * Holds four string values, slipType, itemsId, sessionId and excelNameId, each with a plain getter
 * and setter and no checks; every field stays null until its setter is called.
 */
package eldalia.conductor.bean;

public class ExcelParam {
	private String slipType;
	private String itemsId;
	private String sessionId;
	private String excelNameId;

	public String getSlipType() {
		return slipType;
	}
	public void setSlipType(String slipType) {
		this.slipType = slipType;
	}
	public String getItemsId() {
		return itemsId;
	}
	public void setItemsId(String itemsId) {
		this.itemsId = itemsId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getExcelNameId() {
		return excelNameId;
	}
	public void setExcelNameId(String excelNameId) {
		this.excelNameId = excelNameId;
	}
}
