/*
 * Checks ExcelParameter's JSON lookups: getSlipType returns the slipType number, or 9 when the key
 * is missing or not a number, and getString returns the named string, or null when it is absent.
 */
package eldalia.conductor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.sf.json.JSONObject;

public class ExcelParameterTest {

	@Test
	public void parametersComeFromJson() {
		JSONObject json = JSONObject.fromObject("{\"slipType\": 2, \"excelNameId\": \"order\"}");
		assertEquals(2, ExcelParameter.getSlipType(json));
		assertEquals("order", ExcelParameter.getString("excelNameId", json));
		assertNull(ExcelParameter.getString("missing", json));
		assertEquals(9, ExcelParameter.getSlipType(JSONObject.fromObject("{}")));
		assertEquals(9, ExcelParameter.getSlipType(JSONObject.fromObject("{\"slipType\": \"x\"}")));
	}
}
