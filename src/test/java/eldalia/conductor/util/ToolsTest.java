/*
 * Checks the static helpers of Tools, with ClassTransfer and CRound: text parsing and formatting,
 * rounded arithmetic, sorting, grouping and totalling of bean lists, and copying and comparing
 * beans. It also covers capital-numeral amounts, digit arrays, display-width wrapping and the
 * removal of old temporary files. The class-wide settings set TempFileKeepTimes to 120, which
 * deleteKeepFile uses when given -1.
 */
package eldalia.conductor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolsTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		TestConfig.start(home.getRoot(), "<PDFFileProcessInfo TempFileKeepTimes=\"120\"/>");
	}

	/**
	 * Each property is reached through get/set methods named after it, such as amount through
	 * getAmount and setAmount; rank is a primitive int, so it starts at 0.
	 */
	public static class Line implements Cloneable {
		private String code;
		private Double amount;
		private Integer qty;
		private Boolean done;
		private Date day;
		private int rank;

		public Line() {
		}

		public Line(String aCode, Double anAmount) {
			code = aCode;
			amount = anAmount;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String aCode) {
			code = aCode;
		}

		public Double getAmount() {
			return amount;
		}

		public void setAmount(Double anAmount) {
			amount = anAmount;
		}

		public Integer getQty() {
			return qty;
		}

		public void setQty(Integer aQty) {
			qty = aQty;
		}

		public Boolean getDone() {
			return done;
		}

		public void setDone(Boolean aDone) {
			done = aDone;
		}

		public Date getDay() {
			return day;
		}

		public void setDay(Date aDay) {
			day = aDay;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int aRank) {
			rank = aRank;
		}

		@Override
		public Line clone() throws CloneNotSupportedException {
			return (Line) super.clone();
		}
	}

	public static class Header implements Cloneable {
		private String code;
		private List items;

		public String getCode() {
			return code;
		}

		public void setCode(String aCode) {
			code = aCode;
		}

		public List getItems() {
			return items;
		}

		public void setItems(List anyItems) {
			items = anyItems;
		}

		@Override
		public Header clone() throws CloneNotSupportedException {
			return (Header) super.clone();
		}
	}

	/**
	 * Uses a 24-hour clock, so a midnight date prints as 00:00:00 and a kept time stays visible.
	 */
	static String format(Date aDate) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(aDate);
	}

	@Test
	public void textBecomesValuesAndValuesBecomeText() {
		assertEquals("2024-01-02 00:00:00", format(Tools.toDate("2024/01/02")));
		assertEquals("2024-01-02 00:00:00", format(Tools.toDate("20240102")));
		// Four digits are read as month and day in the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-03-04 00:00:00", format(Tools.toDate("0304")));
		assertNull(Tools.toDate("2024/xx/02"));
		assertNull(Tools.toDate("noon"));
		assertEquals(Integer.valueOf(0), Tools.toInteger("x"));
		assertEquals(Integer.valueOf(5), Tools.toFormat("Integer", "5"));
		assertEquals(Long.valueOf(5), Tools.toFormat("Long", "5"));
		assertEquals(Double.valueOf(1.5), Tools.toFormat("Double", "1.5"));
		assertEquals(Boolean.TRUE, Tools.toFormat("Boolean", "TRUE"));
		assertEquals("x", Tools.toFormat("Other", "x"));
		assertNull(Tools.toFormat("Integer", "x"));
		// A null pattern gives grouped whole numbers, such as 1234567.0 as 1,234,567, and
		// yyyy/MM/dd for dates; an empty string formats to null.
		assertEquals("1,234,567", Tools.valueFormat(1234567.0, null));
		assertEquals("1.50", Tools.valueFormat(1.5, "0.00"));
		assertEquals("2024/01/02", Tools.valueFormat(Tools.toDate("2024-01-02"), null));
		assertNull(Tools.valueFormat("", null));
	}

	@Test
	public void dateWithTimeKeepsItsTime() {
		assertEquals("2024-01-02 10:11:12", format(Tools.toDate("2024/01/02 10:11:12")));
		assertEquals("2024-01-02 10:11:12", format(Tools.toDate("2024-01-02 10:11:12")));
		assertEquals("2024-01-02 10:11:12", format((Date) Tools.toFormat("Date", "2024/01/02 10:11:12")));
	}

	@Test
	public void roundedArithmetic() {
		// 1.0 + 0.005 = 1.005, which rounds half-up to two places as 1.01.
		assertEquals(1.01, Tools.addition(1.0, 0.005, 2), 0);
		// 1.005 is stored a little below 1.005, and still rounds half-up to 1.01.
		assertEquals(1.01, Tools.addition(1.005, 0.0, 2), 0);
		// null counts as 0: 0 - 1.25 = -1.25, which rounds to -1.3 at one place.
		assertEquals(-1.3, Tools.subtract(null, 1.25, 1), 0);
		// 2.0 × 1.234 = 2.468, and ROUND_DOWN to two places drops the 8, giving 2.46.
		assertEquals(2.46, Tools.multiply(2.0, 1.234, 2, CRound.ERoundType.ROUND_DOWN), 0);
		assertEquals(3.34, Tools.divide(10.0, 3.0, 2, CRound.ERoundType.ROUND_UP), 0);
		assertEquals(0, Tools.divide(1.0, 0.0, 2, CRound.ERoundType.ROUND_FIVE), 0);
		assertEquals(0, Tools.multiply(null, 2.0, 2, CRound.ERoundType.ROUND_FIVE), 0);
		assertEquals(java.math.BigDecimal.ROUND_HALF_UP, Tools.getRoundMode(null));
	}

	@Test
	public void rowsAreSortedGroupedAndTotalled() {
		List<Line> rows = Arrays.asList(new Line("B", 2.0), new Line("A", 1.25), new Line("B", 3.0), new Line(null, 9.0));

		List<Line> sorted = new ArrayList<Line>(rows);
		// Ascending code (1), then descending amount (-1): A 1.25, B 3.0, B 2.0, with the null
		// code last.
		Collections.sort(sorted, new Tools.ItemComparator(new String[] { "code", "amount" }, new Integer[] { 1, -1 }));
		assertEquals(Arrays.asList(rows.get(1), rows.get(2), rows.get(0), rows.get(3)), sorted);

		// Rows are grouped by code as [A], then both B rows in input order, then the null code,
		// although the input runs B, A, B, null.
		List<Object> slips = Tools.composeSlip(rows, new String[] { "code" });
		assertEquals(Arrays.asList(Arrays.asList(rows.get(1)), Arrays.asList(rows.get(0), rows.get(2)),
				Arrays.asList(rows.get(3))), slips);
		assertEquals(Arrays.asList(rows), Tools.composeSlip(rows, null));

		// Given a Header and the property name items, each group becomes a Header whose code comes
		// from the group and whose items list holds the group's rows.
		List<Object> headers = Tools.composeSlip(rows, new String[] { "code" }, new Header(), "items");
		Header second = (Header) headers.get(1);
		assertEquals("B", second.getCode());
		assertEquals(Arrays.asList(rows.get(0), rows.get(2)), second.getItems());
		List<Object> oneHeader = Tools.composeSlip(rows, null, new Header(), "items");
		assertEquals(1, oneHeader.size());
		assertEquals(rows, ((Header) oneHeader.get(0)).getItems());

		// 2.0 + 1.25 + 3.0 + 9.0 = 15.25. The column may be given as the property or as its getter
		// name, and the extra 1 rounds the total to 15.3.
		assertEquals(15.25, Tools.getTotalByList(rows, "amount"), 0);
		assertEquals(15.3, Tools.getTotalByList(rows, "getAmount", 1), 0);
	}

	@Test
	public void beansAreCopiedAndComparedByGettersAndSetters() throws Exception {
		Line from = new Line("A", 1.5);
		from.setQty(2);
		from.setDay(Tools.toDate("2024/01/02"));

		// Copies each property of from onto a new Line, after which the two compare equal.
		Line to = (Line) Tools.convertObjectToObject(from, new Line());
		assertEquals("A", to.getCode());
		assertEquals(Double.valueOf(1.5), to.getAmount());
		assertEquals(from.getDay(), to.getDay());
		assertTrue(Tools.compareObjectToObject(from, to));
		assertTrue(Tools.compareObjectToObject(from, Tools.convertObjectFromObject(from, new Line())));

		// The text is converted to the property's type: 7 to Integer for qty, and 1 to Boolean
		// TRUE for done.
		new Tools().setCodeByColumn(to, "qty", "7");
		new Tools().setCodeByColumn(to, "done", "1");
		assertEquals(Integer.valueOf(7), Tools.getCodeByColumn(to, "qty"));
		assertEquals(Boolean.TRUE, to.getDone());
		assertFalse(Tools.compareObjectToObject(from, to));
		Line ranked = new Line("A", 1.5);
		ranked.setRank(1);
		// The primitive rank, 0 against 1, also takes part in the comparison.
		assertFalse(Tools.compareObjectToObject(new Line("A", 1.5), ranked));
		assertTrue(Tools.compareObject(Integer.valueOf(2), Integer.valueOf(7)) < 0);
		assertEquals(1, Tools.compareObject(null, "x"));

		// getCapitalName turns code into Code, so the getter called is getCode.
		ClassTransfer.invokeDTSetter(to, "setCode", ClassTransfer.getJavaType("B"), false, "B");
		assertEquals("B", ClassTransfer.invokeDTGetter(to, "get" + ClassTransfer.getCapitalName("code")));

		List<Line> copies = Tools.cloneList(new ArrayList<Line>(Arrays.asList(from, to)));
		assertEquals("B", copies.get(1).getCode());
		assertFalse(copies.get(0) == from);
		assertEquals("A", ((Line) Tools.cloneObject(from)).getCode());
		assertNull(Tools.cloneList(Arrays.asList(from)));
	}

	@Test
	public void amountsBecomeCapitalsAndDigits() {
		assertEquals("壹万零伍圆整", Tools.changeToBig(10005));
		assertEquals("负壹拾贰圆伍角零分", Tools.changeToBig(-12.5));
		// Eight places of the amount in fen, lowest first: 123.4 is 12340 fen, which gives 0, 4,
		// 3, 2, 1 and three empty places.
		assertArrayEquals(new String[] { "0", "4", "3", "2", "1", "", "", "" }, Tools.changeToArray(123.4));
		assertArrayEquals(new String[] { "0", "0", "-5", "", "", "", "", "" }, Tools.changeToArray(-5));
		// 1234567890 fen has ten digits; only the lowest eight fit, so the 1 and 2 are dropped.
		assertArrayEquals(new String[] { "0", "9", "8", "7", "6", "5", "4", "3" }, Tools.changeToArray(12345678.9));
	}

	@Test
	public void capitalsRoundToTheNearestCent() {
		// 1.15 is stored a little below 1.15, yet the fen place shows 5, so the amount is rounded
		// to cents, not cut.
		assertEquals("壹圆壹角伍分", Tools.changeToBig(1.15));
		assertEquals("贰角玖分", Tools.changeToBig(0.29));
	}

	@Test
	public void textIsFittedToDisplayWidth() {
		// Counts the characters that fit a width in which a kanji takes 2 and a Latin letter or
		// half-width kana takes 1: a and b use 2 of the 3, and the kanji would need 2 more.
		assertEquals(2, Tools.adjustDisplayString("ab漢", 3));
		assertEquals(3, Tools.adjustDisplayString("ｱｲｳ漢", 4));
		assertEquals(0, Tools.adjustDisplayString(null, 4));
		// Each piece ends with the separator; ten letters at width 4 give pieces of 2, 4 and 4,
		// with the short one first.
		assertEquals("ab|cdef|ghij|", Tools.adjustDisplayStringForEnter("abcdefghij", 4, "|"));
		assertEquals("漢|字かな|カナ|", Tools.adjustDisplayStringForEnter("漢字かなカナ", 6, "|"));
		assertEquals("abc|", Tools.adjustDisplayStringForEnter("abc", 10, "|"));
	}

	@Test
	public void expiredTemporaryFilesAreRemoved() throws Exception {
		File dir = home.newFolder("temp");
		long now = System.currentTimeMillis();
		File hourOld = new File(dir, "hour.pdf");
		File fresh = new File(dir, "fresh.pdf");
		File oldDir = new File(dir, "old");
		oldDir.mkdir();
		hourOld.createNewFile();
		fresh.createNewFile();
		hourOld.setLastModified(now - 60 * 60 * 1000);
		oldDir.setLastModified(now - 60 * 60 * 1000);
		// The file and the old folder are an hour old, fresh is new, and the folder itself is
		// three hours old.
		dir.setLastModified(now - 3 * 60 * 60 * 1000);

		// -1 takes the 120 minutes of the settings, so nothing here is old enough.
		Tools.deleteKeepFile(dir, -1);
		assertTrue(hourOld.exists());

		// At 30 minutes the hour-old file and folder are removed, while fresh stays, and so does
		// dir despite its age.
		Tools.deleteKeepFile(dir, 30);
		assertFalse(hourOld.exists());
		assertFalse(oldDir.exists());
		assertTrue(fresh.exists());
		assertTrue(dir.exists());

		// A folder changed after the cutoff is kept with all that it holds.
		dir.setLastModified(now);
		fresh.setLastModified(now - 60 * 60 * 1000);
		assertFalse(Tools.deleteFile(dir, now - 1000, true));
		assertTrue(fresh.exists());
	}
}
