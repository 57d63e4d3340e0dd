package eldalia.conductor.util;

import net.sf.json.JSONObject;

/**
 * エキセルパラメータのクラスです。
 */
public class ExcelParameter {
	 /**
	  * スリップ版区分を取得します。
	  * @param aJson jsonデータ
	  * @return スリップ版区分
	  */
    public static int getSlipType(JSONObject aJson) {
        try {
            // A missing key or a non-numeric value falls back to 9.
            return aJson.getInt("slipType");
        } catch (Exception ex) {
        }
        return 9;
    }

	 /**
	  * 指定IDの文字列パラメーターを取得します。
	  * @param anId パラメーターID
	  * @param aJson jsonデータ
	  * @return パラメーター値
	  */
   public static String getString(String anId, JSONObject aJson) {
       try {
           // A missing key gives null instead of an exception.
           return aJson.getString(anId);
       } catch (Exception ex) {
       }
       return null;
   }
}
