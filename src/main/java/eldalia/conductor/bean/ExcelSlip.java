package eldalia.conductor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No clone override exists, so Object.clone would copy only the reference to the items list, not
 * the list itself.
 */
public final class ExcelSlip implements Serializable, Cloneable {

	/** description */
	private String description;
	private String fullPath;
	private String style;

	private String replyCode;

	/**
	 * パラメータのリスト
	 */
	private List<ExcelSlip> items = new ArrayList<ExcelSlip>();

	/**
	 * description
	 * @return description を戻します。
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * description
	 * @param aDescription 設定する description
	 */
	public void setDescription(String aDescription) {
		description = aDescription;
	}

	/**
	 * fullPath
	 * @return fullPath を戻します。
	 */
	public String getFullPath() {
		return fullPath;
	}

	/**
	 * fullPath
	 * @param aFullPath 設定する fullPath
	 */
	public void setFullPath(String aFullPath) {
		fullPath = aFullPath;
	}

	/**
	 * getStyle
	 * @return style を戻します。
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * setStyle
	 * @param aStyle 設定する style
	 */
	public void setStyle(String aStyle) {
		style = aStyle;
	}

	/**
	 * replyCode
	 * @return replyCode を戻します。
	 */
	public String getReplyCode() {
		return replyCode;
	}

	/**
	 * replyCode
	 * @param aReplyCode 設定する replyCode
	 */
	public void setReplyCode(String aReplyCode) {
		replyCode = aReplyCode;
	}

	/**
	 * パラメータのリストを取得します。
	 * @return items
	 */
	public List<ExcelSlip> getItems() {
		// Returns the live list, so changes made by a caller alter this slip's items.
		return items;
	}

	/**
	 * パラメータのリストを設定します。
	 * @param anItems 設定する items
	 */
	public void setItems(List<ExcelSlip> anItems) {
		// Replaces the list reference itself; after passing null, addItems throws
		// NullPointerException.
		items = anItems;
	}

	/**
	 * パラメータのリストにアイテムを追加します。
	 * @param aParameter 追加する parameter
	 */
	public void addItems(ExcelSlip aParameter) {
		// Items are slips too, so slips can nest as a tree; the ArrayList also accepts duplicates
		// and null.
		items.add(aParameter);
	}
}
