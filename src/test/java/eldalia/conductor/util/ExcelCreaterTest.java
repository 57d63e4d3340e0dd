/*
 * Tests ExcelCreater end to end on one temporary home shared by the class. start creates the
 * template, output and keep folders, and has TestConfig write ExcelInfo settings and start
 * ServiceManager once. Each test then picks the workbook type with useType and writes a one-sheet
 * template with POI into templateDir. It calls outputExcel on Slip beans and reads the written
 * workbook back, to check how tags such as {title}, {items(1)/name}, {#SUM...} and {PAGE_SIZE_n}
 * were filled.
 */
package eldalia.conductor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import eldalia.conductor.util.CExcelConfig.OutputType;

public class ExcelCreaterTest {

	/**
	 * Lives for the whole class and serves as CONDUCTOR_HOME, so ${CONDUCTOR_HOME} in the settings
	 * points at its root.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	static File templateDir;
	static File outputDir;
	static File keepDir;

	public static class Item {
		private final String name;
		private final Integer qty;

		public Item(String aName, Integer aQty) {
			name = aName;
			qty = aQty;
		}

		public String getName() {
			return name;
		}

		public Integer getQty() {
			return qty;
		}
	}

	public static class Slip {
		private final String title;
		private final List<Item> items;

		public Slip(String aTitle, Item... anyItems) {
			title = aTitle;
			items = Arrays.asList(anyItems);
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Returns the slip itself, so {header/title} reaches the same title as {title}.
		 */
		public Slip getHeader() {
			return this;
		}

		public List<Item> getItems() {
			return items;
		}
	}

	/**
	 * Quantities 3, 5 and 7 give the total 15 and a last item row whose quantity is 7.
	 */
	static Slip slip(String aTitle) {
		return new Slip(aTitle, new Item("a", 3), new Item("b", 5), new Item("c", 7));
	}

	@BeforeClass
	public static void start() throws Exception {
		templateDir = home.newFolder("template");
		outputDir = home.newFolder("output");
		keepDir = home.newFolder("keep");
		TestConfig.start(home.getRoot(), excelInfo("XLS"));
	}

	static String excelInfo(String anExcelType) {
		return "<ExcelInfo ExcelType=\"" + anExcelType + "\" OutputTemplateDir=\"${CONDUCTOR_HOME}/template\""
				+ " OutputDir=\"${CONDUCTOR_HOME}/output\" KeepDir=\"${CONDUCTOR_HOME}/keep\"/>";
	}

	/**
	 * write must come first: it gives the file a newer timestamp, which reflesh needs to see
	 * before it rereads the settings.
	 */
	static void useType(String anExcelType) throws Exception {
		TestConfig.write(excelInfo(anExcelType));
		UserConfig.reflesh();
	}

	/** Writes a one-sheet template; each row is a list of cells, "=..." being a formula and "-1.5" a number. */
	static void template(String aName, String anExtension, String aSheetName, String[]... anyRows) throws Exception {
		Workbook workbook = "xls".equals(anExtension) ? new HSSFWorkbook() : new XSSFWorkbook();
		Sheet sheet = workbook.createSheet(aSheetName);
		for (int r = 0; r < anyRows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < anyRows[r].length; c++) {
				String value = anyRows[r][c];
				// A null entry leaves no cell at all, which the tests use for blank rows and
				// missing cells.
				if (value == null)
					continue;
				// A cell starting with = becomes a formula without the sign, and text such as -1.5
				// or 10 that matches -?[0-9.]+ becomes a number. Everything else, tags included,
				// stays a string.
				if (value.startsWith("="))
					row.createCell(c).setCellFormula(value.substring(1));
				else if (value.matches("-?[0-9.]+"))
					row.createCell(c).setCellValue(Double.parseDouble(value));
				else
					row.createCell(c).setCellValue(value);
			}
		}
		try (FileOutputStream out = new FileOutputStream(new File(templateDir, aName + "." + anExtension))) {
			workbook.write(out);
		}
	}

	static Workbook read(String aPath) throws Exception {
		try (FileInputStream in = new FileInputStream(aPath)) {
			return WorkbookFactory.create(in);
		}
	}

	/**
	 * Returns null when the row exists but the cell does not; otherwise it returns POI's text for
	 * the cell, such as 5.0 for the number 5.
	 */
	static String text(Sheet aSheet, int aRow, int aColumn) {
		Cell cell = aSheet.getRow(aRow).getCell(aColumn);
		return cell == null ? null : cell.toString();
	}

	@Test
	public void fileModeFillsOneWorkbookPerItem() throws Exception {
		useType("XLS");
		// Row 0 checks a plain and a nested path, and row 1's <1> tag fills the items across
		// columns. Row 2's (1) tag copies the row down once per item, and the sheet name is itself
		// a tag.
		template("file", "xls", "{title}",
				new String[] { "{title}", "{header/title}" },
				new String[] { "{items<1>/name}" },
				new String[] { "{items(1)/name}", "{items(1)/qty}" });
		File old = new File(keepDir, "old.xls");
		old.createNewFile();
		// Dated thirty days back, so that the run is expected to remove it from the keep folder.
		old.setLastModified(System.currentTimeMillis() - 30L * Tools.MILLIS_OF_DAY);

		// A list of slips in the default mode yields one workbook per slip, with the paths in slip
		// order.
		List<String> paths = new ExcelCreater("file").outputExcel(Arrays.asList(slip("first"), slip("second")));

		assertEquals(2, paths.size());
		assertFalse(old.exists());
		for (int i = 0; i < 2; i++) {
			File written = new File(paths.get(i));
			assertEquals(outputDir, written.getParentFile());
			assertTrue(new File(keepDir, written.getName()).exists());
			Sheet sheet = read(paths.get(i)).getSheetAt(0);
			String title = i == 0 ? "first" : "second";
			assertEquals(title, sheet.getSheetName());
			assertEquals(title, text(sheet, 0, 0));
			assertEquals(title, text(sheet, 0, 1));
			assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(text(sheet, 1, 0), text(sheet, 1, 1), text(sheet, 1, 2)));
			assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(text(sheet, 2, 0), text(sheet, 3, 0), text(sheet, 4, 0)));
			// Integer quantities come out as numeric cells, here the third item's 7.
			assertEquals(7.0, sheet.getRow(4).getCell(1).getNumericCellValue(), 0);
		}
	}

	@Test
	public void sheetModeFillsOneSheetPerItemInXlsx() throws Exception {
		useType("XLSX");
		template("sheet", "xlsx", "{title}", new String[] { "{title}" }, new String[] { "{items(1)/name}" });

		// SHEET mode with XLSX settings puts both slips into one .xlsx workbook, one sheet per
		// slip in order.
		List<String> paths = new ExcelCreater("sheet", OutputType.SHEET).outputExcel(
				Arrays.asList(slip("first"), slip("second")));

		assertEquals(1, paths.size());
		assertTrue(paths.get(0).endsWith(".xlsx"));
		Workbook workbook = read(paths.get(0));
		assertEquals(2, workbook.getNumberOfSheets());
		assertEquals("second", workbook.getSheetAt(1).getSheetName());
		assertEquals("second", text(workbook.getSheetAt(1), 0, 0));
		// The template's item row 1 expands to rows 1 to 3, so the third item, c, is in row 3.
		assertEquals("c", text(workbook.getSheetAt(1), 3, 0));
	}

	/** Fills the template of the formula and total cases, for both types and both modes. */
	static List<Sheet> fillCalcTemplate() throws Exception {
		List<Sheet> sheets = new ArrayList<Sheet>();
		for (String type : new String[] { "xls", "xlsx" }) {
			useType(type.toUpperCase());
			// Layout: title, B2=10, blank, the item row with formulas and the constant -1.5,
			// blank, then the total row. Three items expand the item row to rows 3 to 5 (0-based),
			// which pushes the blank to row 6 and the totals to row 7.
			template("calc", type, "calc",
					new String[] { "{title}" },
					new String[] { null, "10" },
					new String[] { null },
					new String[] { "{items(1)/name}", "{items(1)/qty}", "=B4*2", "=SUM(B4)+C4", "=LOG10(B4)", "-1.5" },
					new String[] { null },
					new String[] { "Total", "{#SUMitems(1)/qty}", "{#SUMnothing}", "=B2+1" });
			OutputType mode = "xls".equals(type) ? OutputType.FILE : OutputType.SHEET;
			List<String> paths = new ExcelCreater("calc", mode).outputExcel(slip("one"));
			sheets.add(read(paths.get(0)).getSheetAt(0));
		}
		return sheets;
	}

	@Test
	public void copiedRowsShiftTheirFormulas() throws Exception {
		for (Sheet sheet : fillCalcTemplate()) {
			for (int row = 3; row <= 5; row++) {
				// Row r of the copy refers to Excel row r+1: the template's B4 becomes B5 in row 4
				// and B6 in row 5.
				assertEquals("B" + (row + 1) + "*2", sheet.getRow(row).getCell(2).getCellFormula());
				assertEquals("SUM(B" + (row + 1) + ")+C" + (row + 1), sheet.getRow(row).getCell(3).getCellFormula());
				assertEquals("LOG10(B" + (row + 1) + ")", sheet.getRow(row).getCell(4).getCellFormula());
				assertEquals(-1.5, sheet.getRow(row).getCell(5).getNumericCellValue(), 0);
			}
			// For the third item B6=7, C6=B6*2=14 and D6=SUM(B6)+C6=21, so the copied formulas are
			// also evaluated.
			assertEquals(21.0, sheet.getRow(5).getCell(3).getNumericCellValue(), 0);
			// A formula below the data keeps its reference to a row above it.
			assertEquals("B2+1", sheet.getRow(7).getCell(3).getCellFormula());
			assertEquals(11.0, sheet.getRow(7).getCell(3).getNumericCellValue(), 0);
		}
	}

	@Test
	public void sumTagTotalsItsDataColumn() throws Exception {
		for (Sheet sheet : fillCalcTemplate()) {
			Cell total = sheet.getRow(7).getCell(1);
			// The range runs from the first item row, B4, to B7, the row just above the total, and
			// evaluates to 3+5+7=15.
			assertEquals("SUM(B4:B7)", total.getCellFormula());
			assertEquals(15.0, total.getNumericCellValue(), 0);
			// A SUM tag that names no item list is left as written.
			assertEquals("{#SUMnothing}", text(sheet, 7, 2));
		}
	}

	@Test
	public void pageSizeAndBackGroundFormatTheRepeatedRows() throws Exception {
		useType("XLS");
		// Column 1 of the item row carries the setBackGround marker, and row 2 carries the
		// PAGE_SIZE_2 tag.
		template("page", "xls", "page",
				new String[] { "{title}" },
				new String[] { "{items(1)/name}", "setBackGround", "{items(1)/qty}" },
				new String[] { "{PAGE_SIZE_2}" });
		Slip data = new Slip("t", new Item("a", 1), new Item("b", 2), new Item("c", 3), new Item("d", 4), new Item("e", 5));

		Sheet sheet = read(new ExcelCreater("page").outputExcel(data).get(0)).getSheetAt(0);

		// With five items in rows 1 to 5, the breaks fall after rows 2 and 4, two items to a page.
		assertEquals(Arrays.asList(2, 4), Arrays.asList(sheet.getRowBreaks()[0], sheet.getRowBreaks()[1]));
		assertEquals(2, sheet.getRowBreaks().length);
		assertEquals("", text(sheet, 6, 0));
		// The marker text is cleared, while the second item's row gets a solid fill and the third
		// item's row gets none.
		assertEquals("", text(sheet, 2, 1));
		assertEquals(CellStyle.SOLID_FOREGROUND, sheet.getRow(2).getCell(2).getCellStyle().getFillPattern());
		assertEquals(CellStyle.NO_FILL, sheet.getRow(3).getCell(2).getCellStyle().getFillPattern());

		// Below the tag, its column may hold numbers, and a row may lack that cell.
		template("numbers", "xls", "numbers",
				new String[] { "{title}" },
				new String[] { "{items(1)/name}", "{items(1)/qty}" },
				new String[] { null },
				new String[] { null, "{PAGE_SIZE_2}" });
		sheet = read(new ExcelCreater("numbers").outputExcel(data).get(0)).getSheetAt(0);
		// Here the tag sits in column B, two rows below the items, and the breaks fall after rows
		// 3 and 5.
		assertEquals(Arrays.asList(3, 5), Arrays.asList(sheet.getRowBreaks()[0], sheet.getRowBreaks()[1]));
		assertEquals("5.0", text(sheet, 5, 1));
		assertEquals("", text(sheet, 7, 1));
	}

	@Test(expected = SystemException.class)
	public void aFailedWriteIsReported() throws Exception {
		useType("XLS");
		template("fail", "xls", "fail", new String[] { "{title}" });
		// A folder in the place of the second workbook's file makes only that write fail.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Output names carry the current second, so folders for each of the next sixty seconds
		// block the _1 name, whichever second the run lands on.
		for (int second = 0; second < 60; second++)
			new File(outputDir, "fail_" + format.format(System.currentTimeMillis() + second * 1000L) + "_1.xls").mkdir();

		// The blocked write surfaces as SystemException instead of being skipped.
		new ExcelCreater("fail").outputExcel(Arrays.asList(slip("first"), slip("second")));
	}
}
