package eldalia.conductor.util;

import net.sf.json.JSONObject;

/**
 * エキセルパラメータのクラスです。
 */
public class ExcelParameter {
	 /**
	  * スリップ版区分を取得します。
	  * @param json_look jsonデータ
	  * @return スリップ版区分
	  */
    public static int getSlipType(JSONObject json_look) {
        try {
            // A missing key or a non-numeric value falls back to 9.
            int slipType = json_look.getInt("slipType");
            return slipType;
        } catch (Exception ex) {
        }
        return 9;
    }

	 /**
	  * 指定IDの文字列パラメーターを取得します。
	  * @param anId パラメーターID
	  * @param json_look jsonデータ
	  * @return パラメーター値
	  */
   public static String getString(String anId, JSONObject json_look) {
       try {
           // A missing key gives null instead of an exception.
           return json_look.getString(anId);
       } catch (Exception ex) {
       }
       return null;
   }
}
