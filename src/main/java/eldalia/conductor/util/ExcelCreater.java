/*
 * Fills Excel templates with values read through public getter methods, writes each result to an
 * output folder and a keep folder, then passes old files in the keep folder to a cutoff-based
 * delete. outputExcel runs the steps in a fixed order. readTemplate scans every template sheet for
 * tag cells and fills the per-sheet lists by sheet index. doSetDataForParameter turns the argument
 * into one data list per sheet. outputControl then walks those lists item by item, filling a fresh
 * template copy (FILE output) or cloned sheets in one workbook (SHEET output) through
 * setDataForExcel, which expands each tag with setDataForCell, inserts copied rows for
 * collections, and adds page breaks, sum formulas, evaluated formulas and row shading before
 * writeExcel saves every collected workbook.
 */
package eldalia.conductor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Every setting is read from the ExcelInfo section of UserConfig when an instance is created, with
 * the defaults given in the field initializers. A tag is cell text starting with the prefix, such
 * as {items(2)/name}: segments separated by / are chained getters, and a trailing (n) or <n> gives
 * the rows or columns each collection element takes, so this one calls getItems and then getName
 * on each element, giving each a two-row block. The lists indexed by sheet number are parallel:
 * entry i of each describes template sheet i.
 */
public class ExcelCreater implements CExcelConfig, Serializable {
	/**
	 * 日志.
	 */
	private static final Logger log = Logger.getLogger(ExcelCreater.class);
	/**
	 * Excel种类.
	 */
	protected final ExcelType excelType = ExcelType.valueOf(UserConfig.getAttributeProperty("ExcelInfo", "ExcelType",
			ExcelType.XLS.toString()));
	/**
	 * 输出方式.
	 */
	protected final OutputType outputType = OutputType.valueOf(UserConfig.getAttributeProperty("ExcelInfo", "OutputType",
			OutputType.FILE.toString()));
	/**
	 * getMethod名前缀.
	 */
	protected final String getMethodPrefix = UserConfig.getAttributeProperty("ExcelInfo", "GetMethodPrefix", "get");
	/**
	 * 模版ファイルパス.
	 */
	protected final String templatePath = UserConfig.getAttributePathProperty("ExcelInfo", "OutputTemplateDir");
	/**
	 * 临时文件保存的文件夹路径.
	 */
	protected final String tempDataPath = UserConfig.getAttributePathProperty("ExcelInfo", "OutputDir");
	/**
	 * 数据保存的文件夹路径.
	 */
	protected final String keepDataPath = UserConfig.getAttributePathProperty("ExcelInfo", "KeepDir");
	/**
	 * Tag名字前缀.
	 */
	protected final String prefix = UserConfig.getAttributeProperty("ExcelInfo", "Prefix", "{");
	/**
	 * Tag名字后缀.
	 */
	protected final String suffix = UserConfig.getAttributeProperty("ExcelInfo", "Suffix", "}");
	/**
	 * 单元格中并列数据之间的分隔符.
	 */
	protected final String listsep = UserConfig.getAttributeProperty("ExcelInfo", "Listsep", "/");
	/**
	 * 最大出力文件（Sheet）数.
	 */
	protected final Integer maxFiles = Integer.parseInt(UserConfig.getAttributeProperty("ExcelInfo", "MaxFiles", "100"));
	/**
	 * Tag中用来表示纵向数据的开始分隔符.
	 */
	protected final String verticalBracketsStart = UserConfig.getAttributeProperty("ExcelInfo",
			"VerticalBracketsStart", "(");
	/**
	 * Tag中用来表示纵向数据的结束分隔符.
	 */
	protected final String verticalBracketsEnd = UserConfig.getAttributeProperty("ExcelInfo", "VerticalBracketsEnd", ")");
	/**
	 * Tag中用来表示水平方向改行符号的开始分隔符.
	 */
	protected final String horizontalBracketsStart = UserConfig.getAttributeProperty("ExcelInfo",
			"HorizontalBracketsStart", "<");
	/**
	 * Tag中用来表示水平方向改行符号的结束分隔符.
	 */
	protected final String horizontalBracketsEnd = UserConfig.getAttributeProperty("ExcelInfo", "HorizontalBracketsEnd",
			">");
	/**
	 * pageSize的字符串.
	 */
	protected final String pageSizeStr = UserConfig.getAttributeProperty("ExcelInfo", "PageSizeStr", "PAGE_SIZE_");
	/**
	 * 模版工作簿.
	 */
	protected Workbook templateWorkbook = null;
	/**
	 * 模版ファイル名.
	 */
	protected String templateName = null;
	/**
	 * 要输出的数据文件Sheet的附加名.
	 */
	protected String fileAddName = null;
	/**
	 * 出力方式.
	 */
	protected OutputType tempOutputType = null;
	/**
	 * 模版ファイルSheet的List.
	 */
	protected List<Sheet> sheetList = new ArrayList<Sheet>();
	/**
	 * 模版Sheet中参数的位置和值的对照表List.<br>
	 * 对照表由两个元素构成，第一个元素是参数在原模版的位置（行和列），第二个元素是其参数的值<br>.
	 */
	protected List<List<PairObject<PairObject<Integer, Integer>, String>>> templateParameterList = new ArrayList<List<PairObject<PairObject<Integer, Integer>, String>>>();
	/**
	 * 模版Sheet中分页参数的位置和值的对照表List.<br>
	 * 对照表由两个元素构成，第一个元素是参数在原模版的位置（行和列），第二个元素是参数原字符串和每页行数<br>.
	 */
	protected List<TreeMap<PairObject<Integer, Integer>, PairObject<String, Integer>>> templatePageSizeList = new ArrayList<TreeMap<PairObject<Integer, Integer>, PairObject<String, Integer>>>();
	/**
	 * 模版Sheet中计算单元格List.<br>
	 * 计算单元格将为原单元格的位置，和原单元格对应<br>.
	 */
	protected List<TreeMap<PairObject<Integer, Integer>, Cell>> templateCalculatorList = new ArrayList<TreeMap<PairObject<Integer, Integer>, Cell>>();
	/**
	 * 模版Sheet中合计单元格List.<br>
	 * 合计单元格以前缀为唯一标识，其中包含原单元格的参数，根据参数合计多个数据单元格的值<br>
	 * 存放在一个HashMap中其中Key值是存储前缀参数，value值是原单元格<br>.
	 */
	protected List<HashMap<String, Cell>> templateSumCalculatorList = new ArrayList<HashMap<String, Cell>>();
	/**
	 * 模版Sheet工作簿List.
	 */
	protected List<Workbook> workbookList = null;
	/**
	 * 所有数据的List.<br>
	 * dataLists中的每个元素是一个数据List，每个数据对应模版中的一个sheet<br>.
	 */
	protected List<List<?>> dataLists = new ArrayList<List<?>>();
	/**
	 * 是否已插入过行的对应表<br>.
	 */
	protected HashMap<Integer, Boolean> insertedFlagMap = null;
	/**
	 * 与数据对应单元格位置的对照表的List<br>.
	 */
	protected List<HashMap<String, Integer>> dataOutputPosMapList = new ArrayList<HashMap<String, Integer>>();
	/**
	 * 合计单元格对应表.
	 */
	protected HashMap<?, ?> sumCalHashMap = new HashMap<Object, Object>();
	/**
	 * 日期formator.
	 */
	protected static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy年MM月");
	/**
	 * 日期formator.
	 */
	protected static SimpleDateFormat longDateTimeFormat = new SimpleDateFormat(UserConfig.getAttributeProperty(
			"ExcelInfo", "FileNameDateFormat", "yyyyMMddHHmmss"));

	/**
	 * Excel输出构造函数.<br>
	 * 
	 * @param aTemplateFileName
	 *            模版ファイル名
	 */
	public ExcelCreater(String aTemplateFileName) {
		// Uses the configured output type and no add-on name, so file names are the template name
		// plus a timestamp.
		templateName = aTemplateFileName;
		tempOutputType = outputType;
	}

	/**
	 * Excel输出构造函数.<br>
	 * 
	 * @param aTemplateFileName
	 *            模版ファイル名
	 * @param anOutputType
	 *            出力方式.
	 */
	public ExcelCreater(String aTemplateFileName, OutputType anOutputType) {
		// A null output type falls back to the one configured under ExcelInfo.
		templateName = aTemplateFileName;
		tempOutputType = anOutputType;
		if (tempOutputType == null)
			tempOutputType = outputType;
	}

	/**
	 * Excel输出构造函数.<br>
	 * 
	 * @param aTemplateFileName
	 *            模版ファイル名
	 * @param anAddFileName
	 *            要输出的数据文件Sheet的附加名.
	 * @param anOutputType
	 *            出力方式.
	 */
	public ExcelCreater(String aTemplateFileName, String anAddFileName, OutputType anOutputType) {
		// anAddFileName goes between the template name and the timestamp in every written file
		// name; a null output type falls back to the configured one.
		templateName = aTemplateFileName;
		fileAddName = anAddFileName;
		tempOutputType = anOutputType;
		if (tempOutputType == null)
			tempOutputType = outputType;
	}

	/**
	 * 将结果集合写入ExceL文件.<br>
	 * 
	 * @param aDataObject
	 *            要输出的数据对象.
	 * @return 输出后的文件路径，List.
	 * @throws SystemException
	 */
	public List<String> outputExcel(Object aDataObject) throws SystemException {
		// Any failure, including a SystemException from the steps below, is logged and rethrown as
		// a new SystemException carrying its message.
		try {
			// 模版ファイル的读取
			readTemplate();
			// 渡されたデータを設定する。
			if (doSetDataForParameter(aDataObject) <= 0) {
				// Null input or an empty list gives 0, so no output workbook is opened and no file
				// is written.
				log.warn("[outputExcel] 对象数据不存在");
				return new ArrayList<String>();
			}
			// Returns the paths written to the output folder, with forward slashes.
			return outputControl();
		} catch (Exception e) {
			log.error("[outputExcel] Excel处理错误！" + e);
			throw new SystemException("Excel处理发生了错误" + e.getMessage());
		}
	}

	/**
	 * 设置渡しデータ.<br>
	 * 
	 * @param anObject
	 *            引数.
	 * @return 返回dataLists数据总行数
	 */
	protected <T> int doSetDataForParameter(T anObject) {
		// 渡しデータ每ページ数据个数
		int size = 0;
		// 引数がnullの場合
		if (anObject == null)
			return size;
		// The shape is judged from the argument and, for a list, from its first element only.
		// outputControl later reads one dataLists entry per template sheet, so dataLists must hold
		// at least as many entries as the template has sheets.
		if (!(anObject instanceof List)) {
			// 渡しデータがListではない場合
			List<T> sliplist = new ArrayList<T>();
			// A single object becomes a one-item list for sheet 0, giving exactly one output item.
			sliplist.add(anObject);
			dataLists = new ArrayList<List<?>>();
			dataLists.add(sliplist);
			size = 1;
		} else {
			// 渡しデータがListの場合
			if (((List<?>) anObject).size() < 1) {
				// 渡しデータがListので、サイズは空の場合
				size = 0;
			} else {
				// 渡しデータがListのが、そのList中のデータ数は1以上の場合
				Object object = ((List<?>) anObject).get(0);
				// Flat list: all elements feed sheet 0 and each one is a separate output item, so
				// three beans and a one-sheet template give three files in FILE mode.
				if (!(object instanceof List)) {
					// 渡しデータがList中の要素がListではないの場合（所定）
					dataLists = new ArrayList<List<?>>();
					dataLists.add((List<?>) anObject);
					size = ((List<?>) anObject).size();
				} else {
					// 渡しデータがList中の要素がListの場合
					dataLists = (List<List<?>>) anObject;
					// List of lists: entry i feeds template sheet i, and the count returned is the
					// number of inner lists, not of their elements.
					size = ((List<?>) anObject).size();
				}
			}
		}
		// An empty list returns 0 and leaves dataLists as it was.
		return size;
	}

	/**
	 * 打印特殊处理.
	 */
	protected void doAddSpecialItem() {
	}

	/**
	 * 取得ファイル名.
	 * 
	 * @param aIndex
	 *            页数.
	 * @return ファイル名
	 */
	protected String getFileName(int aIndex) {
		// The timestamp is read from the clock on each call. Example: template Report, no add-on
		// name, index 2 gives Report_<timestamp>_2; index -1, used when a single workbook is
		// written, drops the _2.
		String fileName = null;
		if (fileAddName != null) {
			if (aIndex != -1) {
				fileName = templateName + fileAddName + "_"
						+ longDateTimeFormat.format(Long.valueOf(System.currentTimeMillis())) + "_" + aIndex;
			} else {
				fileName = templateName + fileAddName + "_"
						+ longDateTimeFormat.format(Long.valueOf(System.currentTimeMillis()));
			}
		} else {
			if (aIndex != -1) {
				fileName = templateName + "_" + longDateTimeFormat.format(Long.valueOf(System.currentTimeMillis())) + "_"
						+ aIndex;
			} else {
				fileName = templateName + "_" + longDateTimeFormat.format(Long.valueOf(System.currentTimeMillis()));
			}
		}
		return fileName;
	}

	/**
	 * 取得Sheet名.
	 * 
	 * @param aIndex
	 *            页数.
	 * @param aSheetIndex
	 *            Sheet号.
	 * @return Sheet名
	 */
	protected String getSheetName(int aIndex, int aSheetIndex) {
		// In FILE mode every item has its own workbook, so template sheet names are kept.
		if (OutputType.FILE == tempOutputType) {
			return templateWorkbook.getSheetName(aSheetIndex);
		}
		if (aIndex == -1) {
			return templateWorkbook.getSheetName(aSheetIndex);
		}
		// In SHEET mode all items' clones share one workbook, so the item index keeps names apart,
		// such as Sheet1_0 and Sheet1_1; -1 asks for the plain template name.
		return templateWorkbook.getSheetName(aSheetIndex) + "_" + aIndex;
	}

	/**
	 * 读取模版.<br>
	 * 
	 * @throws SystemException
	 */
	private void readTemplate() throws SystemException {
		// This workbook is only a map of tag positions; outputControl fills workbooks read again
		// from the same file, whose cells sit at the same positions.
		try {
			templateWorkbook = readExcel(templatePath + File.separator + templateName + "."
					+ excelType.toString().toLowerCase());
			for (int i = 0; i < templateWorkbook.getNumberOfSheets(); i++) {
				Sheet sheet = templateWorkbook.getSheetAt(i);
				List<PairObject<PairObject<Integer, Integer>, String>> templateParameter = new ArrayList<PairObject<PairObject<Integer, Integer>, String>>();
				TreeMap<PairObject<Integer, Integer>, PairObject<String, Integer>> templatePageSize = new TreeMap<PairObject<Integer, Integer>, PairObject<String, Integer>>();
				TreeMap<PairObject<Integer, Integer>, Cell> templateCalculator = new TreeMap<PairObject<Integer, Integer>, Cell>();
				HashMap<String, Cell> templateSumCalculator = new HashMap<String, Cell>();
				// The scan runs from the last row up and from the last cell leftwards, so tags are
				// stored bottom to top. Filling them in that order means rows inserted for one tag
				// always lie below every tag still waiting, whose stored positions therefore stay
				// valid.
				HashMap<String, Integer> dataOutputPosMap = new HashMap<String, Integer>();
				/* 从后向前取得Tag对照表，便于插入行的处理. */
				for (int rowIndex = sheet.getLastRowNum(); rowIndex >= 0; rowIndex--) {
					Row row = sheet.getRow(rowIndex);
					if (row != null) {
						// getLastCellNum is one past the last cell index, so the first getCell
						// here returns null and is skipped.
						for (int cellIndex = row.getLastCellNum(); cellIndex >= 0; cellIndex--) {
							Cell cell = row.getCell(cellIndex);
							if (cell != null) {
								// Formula cells are recorded under their row and column.
								if (Cell.CELL_TYPE_FORMULA == cell.getCellType()
										&& null != cell.getCellFormula()) {
									/* 处理模版中的计算式. */
									templateCalculator.put(
											new PairObject<Integer, Integer>(Integer.valueOf(cell.getRowIndex()),
													Integer.valueOf(cell.getColumnIndex())), cell);
								} else if (Cell.CELL_TYPE_STRING == cell.getCellType()) {
									String cellValue = cell.getStringCellValue();
									// Only text that begins with the prefix is a tag; its inner
									// value is the text between the first prefix and the first
									// suffix, e.g. {items/price} gives items/price.
									if (cellValue != null && !cellValue.isEmpty() && cellValue.indexOf(prefix) == 0) {
										cellValue = convertToInnerValue(cellValue, prefix, suffix);
										if (cellValue != null) {
											// An inner value whose characters 1 to 3 read SUM is a
											// sum tag. The text from index 4 on is its key, and a
											// total is made only when that key equals the inner
											// value of a data tag on the same sheet.
											if (cellValue.length() > 4 && cellValue.substring(1, 4).equals("SUM")) {
												/* 按要求合计数据. */
												templateSumCalculator.put(cellValue.substring(4), cell);
											} else {
												// A page size tag such as {PAGE_SIZE_30} keeps its
												// full cell text and the number after the marker,
												// here 30. A non-numeric tail is only logged, and
												// the tag is stored nowhere.
												if (cellValue.indexOf(this.pageSizeStr) != -1) {
													try {
														Integer pageSize = Integer.valueOf(cellValue
																.substring(cellValue.indexOf(this.pageSizeStr)
																		+ this.pageSizeStr.length()));
														templatePageSize.put(
																new PairObject<Integer, Integer>(Integer.valueOf(cell
																		.getRowIndex()), Integer.valueOf(cell
																		.getColumnIndex())), new PairObject<String, Integer>(
																		cell.getStringCellValue(), pageSize));
													} catch (NumberFormatException nfe) {
														log.warn("[readTemplate]不能取得页数大小。" + cellValue);
													}
												} else {
													/* 从模版中读出的参数名. */
													templateParameter
															.add(new PairObject(new PairObject(Integer.valueOf(cell
																	.getRowIndex()), Integer.valueOf(cell
																	.getColumnIndex())), cellValue));
													/* 取得要输出的数据原位置. */
													dataOutputPosMap.put(cellValue, new Integer(cell.getRowIndex()));
												}
											}
										}
									}
								}
							}

						}
					}
				}
				// Each sheet adds exactly one entry to every list, even an empty one, keeping
				// index i tied to sheet i. For a data tag that appears twice on a sheet, the last
				// put into dataOutputPosMap wins, which in this scan order is the topmost, then
				// leftmost, copy; sum ranges start at that row.
				sheetList.add(sheet);
				templateParameterList.add(templateParameter);
				templatePageSizeList.add(templatePageSize);
				templateCalculatorList.add(templateCalculator);
				templateSumCalculatorList.add(templateSumCalculator);
				dataOutputPosMapList.add(dataOutputPosMap);
			}
		} catch (Exception e) {
			throw new SystemException("模版的读取发生了错误" + e.getMessage());
		}
	}

	/**
	 * 读取Excel.<br>
	 * 
	 * @param aExcelPath
	 *            模版Excel路径
	 */
	private Workbook readExcel(String aExcelPath) throws SystemException {
		// XLS is opened through a POIFSFileSystem into an HSSFWorkbook and XLSX into an
		// XSSFWorkbook; any other type yields null. The workbook is fully loaded before finally
		// closes the stream.
		FileInputStream input = null;
		try {
			input = new FileInputStream(aExcelPath);
			Workbook workbook = null;
			if (ExcelType.XLS == excelType) {
				POIFSFileSystem pfs = new POIFSFileSystem(input);
				workbook = new HSSFWorkbook(pfs);
			} else if (ExcelType.XLSX == excelType) {
				workbook = new XSSFWorkbook(input);
			}
			return workbook;
		} catch (Exception e) {
			throw new SystemException("Excel读取发生了错误" + e.getMessage());
		} finally {
			// FileInputStreamの閉じる
			try {
				if (input != null)
					input.close();
			} catch (Exception e) {
				throw new SystemException("FileInputStream关闭错误" + e.getMessage());
			}
		}
	}

	/**
	 * 逐条控制ExcelFile.<br>
	 * 
	 * @throws SystemException
	 */
	private List<String> outputControl() throws SystemException {
		// Each pass of the outer loop is one output item; index picks the index-th element from
		// every sheet's data list, and only the two breaks below end the loop.
		int numberOfSheet = templateWorkbook.getNumberOfSheets();
		workbookList = new ArrayList<Workbook>();
		Workbook workbook = null;
		for (int index = 0;; index++) {
			/*
			 * 此处数据是按当前出力Sheet对应的数据，并不一定按出力顺序对应。
			 */
			List sheetDataList = new ArrayList();
			List<Sheet> sheetList = new ArrayList<Sheet>();
			boolean finish = true;
			for (int listIndex = 0; listIndex < numberOfSheet; listIndex++) {
				List<?> dataList = dataLists.get(listIndex);
				if (index < dataList.size()) {
					sheetDataList.add(dataList.get(index));
					finish = false;
				} else {
					sheetDataList.add(null);
				}
			}
			// The loop ends once every list is exhausted; with lists of 3 and 5 elements, items 3
			// and 4 still run, with null for the first sheet.
			if (finish) {
				break;
			}
			// maxFiles caps the item count: with the default 100, indexes 0 to 99 are produced and
			// the rest only logged.
			if (maxFiles == index) {
				log.warn("[outputControl]最大出力可能文件数：" + index);
				break;
			}

			// FILE mode reads the template again for every item so each file starts from the
			// template content; SHEET mode reads it once and keeps adding cloned sheets to that
			// one workbook.
			if (index == 0 || OutputType.FILE == tempOutputType) {
				workbook = readExcel(templatePath + File.separator + templateName + "."
						+ excelType.toString().toLowerCase());
				workbookList.add(workbook);
			}

			for (int sheetIndex = 0; sheetIndex < numberOfSheet; sheetIndex++) {
				Sheet sheet = null;
				if (OutputType.FILE == tempOutputType) {
					sheet = workbook.getSheetAt(sheetIndex);
				} else if (OutputType.SHEET == tempOutputType) {
					// cloneSheet appends the copy at the end while the unfilled template sheets
					// stay at the front, so every clone starts from template content.
					sheet = workbook.cloneSheet(sheetIndex);
				} else {
					// Any other output type returns an empty list without writing anything.
					return new ArrayList<String>();
				}
				// The raw template sheet name is searched for tags; in SHEET mode a name without
				// tags gets the _index suffix instead.
				String sheetName = getSheetName(-1, sheetIndex);
				List<String[]> javaNameList = getJavaNameList(sheetName, this.prefix, suffix);
				if (javaNameList != null && javaNameList.size() > 0) {
					Object dataObject = sheetDataList.get(sheetIndex);
					for (String[] javaNames : javaNameList) {
						// Sheet name tags hold a property name for Tools.getCodeByColumn, not a
						// getter chain: a sheet named Sales_{region} with region East becomes
						// Sales_East. A null value leaves the tag text in the name.
						Object value = Tools.getCodeByColumn(dataObject, javaNames[0]);
						String replaceKey = javaNames[1];
						if (value != null) {
							sheetName = sheetName.replace(replaceKey, value.toString());
						}
					}
				} else {
					sheetName = getSheetName(index, sheetIndex);
				}
				// setSheetName needs the sheet's index in the workbook; in SHEET mode the clone's
				// index lies past every earlier sheet, not at sheetIndex.
				workbook.setSheetName(workbook.getSheetIndex(sheet), sheetName);
				sheetList.add(sheet);
			}
			/* Sheet数据分别插入. */
			setDataForExcel(workbook, sheetList, sheetDataList);
			// Called once per item after its sheets are filled; the implementation here does
			// nothing.
			doAddSpecialItem();
		}
		// In SHEET mode the first numberOfSheet sheets are the unfilled templates, so removing
		// index 0 that many times leaves only the filled clones.
		if (OutputType.SHEET == tempOutputType) {
			for (int sheetIndex = 0; sheetIndex < numberOfSheet; sheetIndex++) {
				// 模版Sheet位于最前，每次删除首个Sheet
				workbook.removeSheetAt(0);
			}
		}
		return writeExcel();
	}

	/**
	 * Sheet名的Tag解析.<br>
	 * 
	 * @param aValue
	 *            要解析的标记.
	 * @param aPrefix
	 *            标识Tag的头.
	 * @param aSuffix
	 *            标识Tag的结尾.
	 * @return 得到Tag在对象中对应的属性名.
	 */
	private List<String[]> getJavaNameList(String aValue, String aPrefix, String aSuffix) {
		// Each level takes the first prefix-to-suffix span, records [inner value, full tag text],
		// removes every occurrence of that text and recurses on the rest. So A{x}B{y}{x} yields
		// [x,{x}] then [y,{y}] with no repeat, and the recursion stops when no complete span is
		// left.
		List<String[]> javaNameList = new ArrayList<String[]>();
		String javaValue = convertToInnerValue(aValue, aPrefix, aSuffix);
		if (javaValue != null) {
			String replaceKey = aValue.substring(aValue.indexOf(aPrefix), aValue.indexOf(aSuffix) + aSuffix.length());
			String[] javaName = new String[2];
			javaName[0] = javaValue;
			javaName[1] = replaceKey;
			javaNameList.add(javaName);
			aValue = aValue.replace(replaceKey, "");
			List<String[]> javaNameSubList = this.getJavaNameList(aValue, aPrefix, aSuffix);
			if (javaNameSubList != null && javaNameSubList.size() > 0) {
				javaNameList.addAll(javaNameSubList);
			}
		}
		return javaNameList;
	}

	/**
	 * 数据的插入.<br>
	 * 
	 * @param aWorkbook
	 *            要插入数据的Excel对应工作簿.
	 * @param aSheetList
	 *            要插入数据的Sheet的List.
	 * @param aDataList
	 *            要插入的数据.
	 */
	private void setDataForExcel(Workbook aWorkbook, List<Sheet> aSheetList, List<?> aDataList) {
		// One grey, thin black-bordered style is created per call, that is per item, and shared by
		// every shaded cell of its sheets.
		CellStyle style = aWorkbook.createCellStyle();
		style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		style.setBorderTop(CellStyle.BORDER_THIN);
		style.setBorderBottom(CellStyle.BORDER_THIN);
		style.setBorderLeft(CellStyle.BORDER_THIN);
		style.setBorderRight(CellStyle.BORDER_THIN);
		style.setTopBorderColor(IndexedColors.BLACK.getIndex());
		style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		style.setRightBorderColor(IndexedColors.BLACK.getIndex());

		for (int i = 0; i < templateWorkbook.getNumberOfSheets(); i++) {
			List<PairObject<PairObject<Integer, Integer>, String>> templateParameter = this.templateParameterList
					.get(i);
			TreeMap<PairObject<Integer, Integer>, PairObject<String, Integer>> templatePageSize = this.templatePageSizeList
					.get(i);
			// insertedFlagMap is reset for each sheet below, since its row numbers only apply
			// within one sheet.
			Sheet sheet = aSheetList.get(i);
			Object dataObject = aDataList.get(i);
			/*
			 * 插入行中的对应表格的格式和依赖的计算式都是模版的，所以已经插入过行的格式不需要重复设定.
			 */
			insertedFlagMap = new HashMap<Integer, Boolean>();
			/* 依次添加数据. */
			for (PairObject<PairObject<Integer, Integer>, String> cellElem : templateParameter) {
				// Tags are filled in the bottom-to-top order readTemplate stored them, each
				// starting at its template position with a line count of 0.
				PairObject<Integer, Integer> cellAddr = cellElem.getObject1();
				String cellValue = cellElem.getObject2();
				Row row = sheet.getRow(cellAddr.getObject1().intValue());
				Cell cell = row.getCell(cellAddr.getObject2().intValue());
				// 取得模版中占位符对应的method名
				List<PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>> methodNameList = convertToMethodName(cellValue);
				// 依据methodNameList逐段取得数据并设置
				setDataForCell(sheet, cell, dataObject, methodNameList, cell.getRowIndex(), cell.getColumnIndex(), 0);
			}
			// 为excel设置打印分页
			setPageBreaks(sheet, templatePageSize);
			// 合计单元格的设定: the sum tag's text is looked for from its template row down, in its
			// column, and replaced by a total from the data tag's template row to the row above it.
			HashMap<String, Cell> templateSumCalculator = this.templateSumCalculatorList.get(i);
			// A sum tag whose key matches no data tag on this sheet is skipped and keeps its text.
			for (String sumKey : templateSumCalculator.keySet()) {
				Integer dataRowIndex = this.dataOutputPosMapList.get(i).get(sumKey);
				if (dataRowIndex == null) {
					continue;
				}
				Cell sumCell = templateSumCalculator.get(sumKey);
				int columnIndex = sumCell.getColumnIndex();
				int sumRowIndex = findTextRow(sheet, columnIndex, sumCell.getRowIndex(), sumCell.getStringCellValue());
				if (sumRowIndex != -1) {
					// Example for column C: data tag at row index 5 and sum text found at row
					// index 12 give SUM(C6:C12), covering the first data row through the row just
					// above the total.
					createSumCell(sheet, sumRowIndex, sheet.getRow(dataRowIndex.intValue()).getCell(columnIndex));
				}
			}
			CreationHelper createHelper = aWorkbook.getCreationHelper();
			FormulaEvaluator evaluator = createHelper.createFormulaEvaluator();
			int rownum = 0;
			// Every row present is visited: formula cells are evaluated, and rows holding a
			// setBackGround marker get shaded cells.
			for (Row row : sheet) {
				rownum = row.getRowNum();
				int next = 0;
				int columnCount = 0;
				String backGround = "";
				for (Cell cell : row) {
					try {
						// Reading a non-text cell as a string throws; the empty catch only skips
						// the marker test for that cell.
						String firstStr = cell.getStringCellValue();
						// A cell whose text contains setBackGround is a shading marker: it is
						// blanked, and next records how many cells of the row came before it.
						if (firstStr != "" && firstStr != null && firstStr.contains("setBackGround")) {
							backGround = firstStr;
							cell.setCellValue("");
							next = columnCount;
						}
					} catch (Exception e) {

					}
					// 计算式的计算
					if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
						try {
							// Evaluation stores the computed result alongside the formula; on
							// failure the formula is kept and continue skips this cell's shading
							// and its place in columnCount.
							evaluator.evaluateFormulaCell(cell);
						} catch (Exception e) {
							// 发生异常时，不需要报错，当作字符串输出即可。
							log.warn("[setDataForExcel] 计算式" + cell + "不能再计算。" + e.getMessage());
							continue;
						}
					}
					// Shading hits only rows with a marker, only cells after it, and only rows
					// with an even zero-based index, i.e. Excel rows 1, 3, 5. columnCount counts
					// cells present in the row, not column indexes, so gaps are not counted.
					if (backGround != "" && rownum % 2 == 0 && columnCount > next) {
						cell.setCellStyle(style);
					}
					columnCount++;
				}
			}
			evaluator.clearAllCachedResultValues();
		}
	}

	/**
	 * Excel文件的写入.<br>
	 * 
	 * @throws SystemException
	 */
	private List<String> writeExcel() throws SystemException {

		// No collected workbook means no file is written and an empty list is returned.
		if (workbookList == null || workbookList.isEmpty()) {
			return new ArrayList<String>();
		}
		List<String> filePathList = new ArrayList<String>();
		OutputStream out = null;
		OutputStream outKeep = null;
		try {
			for (int i = 0; i < workbookList.size(); i++) {
				Workbook workbook = workbookList.get(i);
				// When several workbooks are written, each name carries its index, as in
				// Report_<timestamp>_0 and Report_<timestamp>_1; a single workbook gets no index.
				String filePath = tempDataPath + File.separator + getFileName(i) + "."
						+ excelType.toString().toLowerCase();
				String keepFilePath = keepDataPath + File.separator + getFileName(i) + "."
						+ excelType.toString().toLowerCase();
				if (workbookList.size() == 1) {
					filePath = tempDataPath + File.separator + getFileName(-1) + "."
							+ excelType.toString().toLowerCase();
					keepFilePath = keepDataPath + File.separator + getFileName(-1) + "."
							+ excelType.toString().toLowerCase();
				}
				// The workbook is written twice, once per folder. Both streams are closed in each
				// pass, and finally closes them again if a write throws.
				out = new FileOutputStream(filePath);
				outKeep = new FileOutputStream(keepFilePath);
				workbook.write(out);
				workbook.write(outKeep);
				out.close();
				outKeep.close();
				// Backslashes in the returned path become forward slashes.
				filePathList.add(filePath.replaceAll("\\\\", "/"));
			}
			File fileDelete = new File(keepDataPath);
			long keepTimes = 0;
			try {
				// FileKeepDays defaults to 20, and a value that does not parse also gives 20, so
				// the cutoff becomes the current time minus 20 times Tools.MILLIS_OF_DAY.
				String keepDays = UserConfig.getAttributeProperty("ExcelInfo", "FileKeepDays", "20");
				keepTimes = Long.parseLong(keepDays);
			} catch (Throwable te) {
				// 如果出现错误，设定为20天.
				keepTimes = 20;
			}
			// 毫秒单位转换
			keepTimes = Tools.MILLIS_OF_DAY * keepTimes;
			// 删除基准时间的设定
			long cutoffTime = System.currentTimeMillis() - keepTimes;
			if (fileDelete.exists() && fileDelete.isDirectory()) {
				File[] files = fileDelete.listFiles();
				String extension = "." + excelType.toString().toLowerCase();
				for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
					// Only names containing the extension go to Tools.deleteFile with the cutoff;
					// with XLS the test for .xls also matches .xlsx names.
					if (files[fileIndex].getName().indexOf(extension) != -1) {
						Tools.deleteFile(files[fileIndex], cutoffTime, true);
					}
				}
			}
		} catch (Exception e) {
			log.error("[writeXsl] ExceL文件写入到临时文件皆发生了错误！" + e.getMessage());
			throw new SystemException("ExceL文件写入发生了错误！" + e.getMessage());
		} finally {
			try {
				if (out != null)
					out.close();
				if (outKeep != null)
					outKeep.close();
			} catch (Exception e) {
				throw new SystemException("OutputStream关闭发生了错误！" + e.getMessage());
			}
		}
		return filePathList;
	}

	/**
	 * 根据动态精确取得数据对象中的数据，并写入Excel.<br>
	 * 
	 * @param aSheet
	 *            cell所在Sheet
	 * @param aCell
	 *            cell参数Cel.
	 * @param aDataObject
	 *            数据对象.
	 * @param aMethodNameList
	 *            数据的名字.
	 * @param aRowPos
	 *            当前插入行的位置
	 * @param aColumnPos
	 *            当前插入列的位置
	 * @param aLineCount
	 *            当前数据所占行数.
	 * @return 返回当前设定数据后的所占行数.
	 */
	private int setDataForCell(Sheet aSheet, Cell aCell, Object aDataObject, List<PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>> aMethodNameList,
			int aRowPos, int aColumnPos, int aLineCount) {
		// A null object blanks the tag cell through setCell, which still inserts rows if the
		// target row is new, and the incoming line count is returned.
		if (aDataObject == null) {
			// 渡し引数は存在しないの場合
			setCell(aSheet, aCell, aRowPos, aColumnPos, aLineCount, null);
			return aLineCount;
		}
		// 渡された引数のクラス
		Class<?> objClass = aDataObject.getClass();
		// rowにsetされるべきの值
		Method getValueMethod = null;
		Object objectValue = null;
		int spaceLine = 0;

		// メソッド名集合
		PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>> methodName = null;
		// An empty getter chain also just blanks the cell.
		if (aMethodNameList.isEmpty()) {
			setCell(aSheet, aCell, aRowPos, aColumnPos, aLineCount, null);
			return spaceLine;
		}
		methodName = aMethodNameList.get(0);
		// メソッドの取得
		try {
			// Only public no-argument methods are found, since null parameter types mean none. A
			// missing getter blanks the cell and reports 0 rows.
			getValueMethod = objClass.getMethod(methodName.getObject1(), null);
		} catch (NoSuchMethodException nsme) {
			log.warn("[setDataForCell] 对象field未定义。" + methodName);
			setCell(aSheet, aCell, aRowPos, aColumnPos, aLineCount, null);
			return spaceLine;
		}
		// メッドの実行
		try {
			// An exception thrown inside the getter arrives wrapped in InvocationTargetException;
			// like an access failure it blanks the cell and reports 0 rows.
			objectValue = getValueMethod.invoke(aDataObject, null);
		} catch (InvocationTargetException ite) {
			log.warn("[setDataForCell] 对象field取值错误。" + methodName);
			log.warn("[setDataForCell] " + ite.getMessage());
			setCell(aSheet, aCell, aRowPos, aColumnPos, aLineCount, null);
			return spaceLine;
		} catch (IllegalAccessException iae) {
			log.warn("[setDataForCell] 对象值取得错误。" + methodName);
			log.warn("[setDataForCell] " + iae.getMessage());
			setCell(aSheet, aCell, aRowPos, aColumnPos, aLineCount, null);
			return spaceLine;
		}
		// lineCount starts as this segment's bracket count, 1 when none was given, and is the row
		// or column step between collection elements.
		int lineCount = methodName.getObject2().getObject2().intValue();
		// 仅在数据为最后一个的情况下
		if (1 == aMethodNameList.size()) {
			// Excelにデータ设定。
			setCell(aSheet, aCell, aRowPos, aColumnPos, aLineCount, objectValue);
		} else {
			// The chain minus its first getter is applied to each value at the next level.
			List<PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>> newMethodNameList = new ArrayList<PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>>();
			newMethodNameList.addAll(aMethodNameList);
			newMethodNameList.remove(0);
			// Any Iterable is spread out. A non-Iterable value is descended into at the same
			// position even when more getters follow. An empty collection writes nothing, so the
			// tag text stays in the cell.
			if (objectValue instanceof Iterable<?>) {
				// 次のデータクラスがCollectionの場合巡回する。
				for (Object subObjectValue : (Iterable<?>) objectValue) {
					if (DirectionType.VERTICAL == methodName.getObject2().getObject1()) {
						// Example, {items/name} at row 5 with three items: element 0 writes row 5
						// and returns 0, so lineCount stays 1 and spaceLine becomes 1; element 1
						// targets row 6, where setCell inserts a copy of row 5; element 2 targets
						// row 7; the call returns 3.
						lineCount += setDataForCell(aSheet, aCell, subObjectValue, newMethodNameList, aRowPos + spaceLine,
								aColumnPos, lineCount);
					} else if (DirectionType.HORIZONTAL == methodName.getObject2().getObject1()) {
						// Horizontal elements stay on the given row and step right by lineCount
						// columns, so they never insert rows; with <1>, three elements fill
						// columns c, c+1 and c+2.
						lineCount += setDataForCell(aSheet, aCell, subObjectValue, newMethodNameList, aRowPos,
								aColumnPos + spaceLine, lineCount);
					}
					// The span reported by the nested call is added to lineCount before spaceLine
					// advances, so an element whose own collections spread out pushes the next
					// element further along.
					spaceLine += lineCount;
				}
				// The total span is returned so an enclosing collection can add it to its own
				// step.
				return spaceLine;
			} else {
				// A single nested object continues at the same cell, and its span is not passed
				// back.
				setDataForCell(aSheet, aCell, objectValue, newMethodNameList, aRowPos, aColumnPos, lineCount);
			}
		}
		return spaceLine;
	}

	/**
	 * 分い面.<br>
	 * 
	 * @param aSheet
	 *            分い面のSheet
	 * @param aTemplatePageSize
	 *            分い面的模板TreeMap
	 */
	private void setPageBreaks(Sheet aSheet,
			TreeMap<PairObject<Integer, Integer>, PairObject<String, Integer>> aTemplatePageSize) {
		// Runs after every tag of the sheet is filled, so all inserted rows are already in place.
		Set<PairObject<Integer, Integer>> keySet = aTemplatePageSize.keySet();
		for (PairObject<Integer, Integer> oriCellAddress : keySet) {
			int oriRowIndex = oriCellAddress.getObject1().intValue();
			int oriColIndex = oriCellAddress.getObject2().intValue();
			String oriCellValue = aTemplatePageSize.get(oriCellAddress).getObject1();
			Integer pageSize = aTemplatePageSize.get(oriCellAddress).getObject2();
			// The tag's row moved down by the inserted rows. The first text cell below the tag
			// that matches it exactly marks where the repeated data ends.
			int newRowIndex = findTextRow(aSheet, oriColIndex, oriRowIndex + 1, oriCellValue);
			// Not finding the text below means no rows were inserted between, so the tag text is
			// just blanked where it is.
			if (newRowIndex == -1) {
				// 多余的PageSize只清除
				setCellValue(aSheet.getRow(oriRowIndex).getCell(oriColIndex), null);
			} else {
				// The rows between the template tag row and its new row are the added data rows,
				// and their count modulo pageSize is how many rows are removed. Example: tag at
				// row 6, found at row 16, pageSize 3: 10 rows, remainder 1. pageSize must not be
				// 0.
				int delCount = (newRowIndex - oriRowIndex) % pageSize.intValue();
				if (delCount > 0) {
					// The removed rows are the delCount rows ending at the tag's new row, so the
					// tag text goes with them; in the example, only row 16.
					int delLine = newRowIndex - (delCount) + 1;
					for (int i = 0; i < delCount; i++) {
						// Merged regions are scanned from the last index down, so removing one
						// does not shift indexes still to be checked; a region starting or ending
						// on the row is dropped before the row itself.
						for (int j = aSheet.getNumMergedRegions() - 1; j >= 0; j--) {
							CellRangeAddress cellRangeAddress = aSheet.getMergedRegion(j);
							if (cellRangeAddress.getFirstRow() == delLine + i
									|| cellRangeAddress.getLastRow() == delLine + i) {
								aSheet.removeMergedRegion(j);
							}
						}
						aSheet.removeRow(aSheet.getRow(delLine + i));
					}
					// Rows below the removed block move up by delCount, and shiftRows rewrites the
					// formulas in them.
					shiftRows(aSheet, newRowIndex + 1, aSheet.getLastRowNum(), delCount * -1);
				} else {
					// 多余的PageSize只清除
					setCellValue(aSheet.getRow(newRowIndex).getCell(oriColIndex), null);
				}
				// In the example, 10 / 3 gives 3 breaks, after rows 6, 9 and 12; the loop also
				// stops at the sheet's last row.
				int pageCount = (newRowIndex - oriRowIndex) / pageSize.intValue();
				for (int i = 0; (i < pageCount) && (oriRowIndex + pageSize.intValue() * i <= aSheet.getLastRowNum()); i++) {
					aSheet.setRowBreak(oriRowIndex + pageSize.intValue() * i);
				}
			}
		}
	}

	/**
	 * 指定列中文字列一致的单元格的检索.<br>
	 * 
	 * @param aSheet
	 *            所在Sheet
	 * @param aColumnIndex
	 *            检索的列.
	 * @param aFromRow
	 *            检索的开始行.
	 * @param aText
	 *            检索的文字列.
	 * @return 第一个文字列相同的单元格所在行, 没有时为-1.
	 */
	private int findTextRow(Sheet aSheet, int aColumnIndex, int aFromRow, String aText) {
		// The search includes aFromRow; missing rows and cells are skipped, and only text-type
		// cells are compared.
		for (int rowIndex = aFromRow; rowIndex <= aSheet.getLastRowNum(); rowIndex++) {
			Row row = aSheet.getRow(rowIndex);
			Cell cell = (row == null) ? null : row.getCell(aColumnIndex);
			if (cell != null && Cell.CELL_TYPE_STRING == cell.getCellType()
					&& cell.getStringCellValue().equals(aText)) {
				return rowIndex;
			}
		}
		return -1;
	}

	/**
	 * 单元格的设定.<br>
	 * 
	 * @param aSheet
	 *            要插入数据的Sheet
	 * @param aOriCell
	 *            原单元格.
	 * @param aRowPos
	 *            目标单元格所在行.
	 * @param aColumnPos
	 *            目标单元格所在列.
	 * @param aLineCount
	 *            当前数据行数所在行数.
	 * @param aValue
	 *            单元格中的值.
	 */
	private void setCell(Sheet aSheet, Cell aOriCell, int aRowPos, int aColumnPos,
			int aLineCount, Object aValue) {
		// Rows are inserted only when the target row differs from the tag's template row and this
		// sheet has not inserted that row yet. So tags sharing a template row share one insertion:
		// the first one filled opens and copies the rows, and the others write into them.
		if (aOriCell.getRowIndex() != aRowPos) {
			if (insertedFlagMap.get(aRowPos) == null) {
				// With a line count of n, the repeated block is the n template rows ending at the
				// tag's row. Example: tag at row 10, n = 2, target row 12: rows from 11 down move
				// 2 rows, then rows 9 and 10 are copied to 11 and 12.
				int correctPos = aLineCount - 1;
				shiftRows(aSheet, aRowPos - correctPos, aSheet.getLastRowNum(), aLineCount);
				for (int i = 0; i < aLineCount; i++) {
					copyRow(aSheet, aOriCell.getRowIndex() - correctPos + i, aRowPos - correctPos + i);
					insertedFlagMap.put(aRowPos - correctPos + i, true);
				}
			}
		}
		// A cell missing from the target row, as when a horizontal step passes the copied cells,
		// is created with the tag cell's type and style.
		Row row = aSheet.getRow(aRowPos);
		Cell cell = row.getCell(aColumnPos);
		if (cell == null) {
			cell = row.createCell(aColumnPos, aOriCell.getCellType());
			cell.setCellStyle(aOriCell.getCellStyle());
		}
		setCellValue(cell, aValue);
	}

	/**
	 * 新建行.<br>
	 * 
	 * @param aSheet
	 *            所在Sheet
	 * @param aOriRowIndex
	 *            原行的Index.
	 * @param aRowPos
	 *            新建的行index.
	 */
	private void copyRow(Sheet aSheet, int aOriRowIndex, int aRowPos) {
		// createRow replaces any row at aRowPos; the caller has already shifted rows out of the
		// way.
		Row row = aSheet.createRow(aRowPos);
		Row oriRow = aSheet.getRow(aOriRowIndex);
		row.setHeight(oriRow.getHeight());
		// getLastCellNum is one past the last cell, so the loop covers each column from the first
		// cell to the last.
		short minColIx = oriRow.getFirstCellNum();
		short maxColIx = oriRow.getLastCellNum();
		for (short colIx = minColIx; colIx < maxColIx; colIx++) {
			Cell cell = oriRow.getCell(colIx);
			if (cell == null) {
				continue;
			}
			Cell newCell = row.createCell(cell.getColumnIndex(), cell.getCellType());
			// A merged region that starts at this cell is repeated on the new row.
			copyMergedRegions(aSheet, cell, aRowPos);
			newCell.setCellStyle(cell.getCellStyle());
			newCell.setCellType(cell.getCellType());
			newCell.setCellComment(cell.getCellComment());

			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_BOOLEAN:
				newCell.setCellValue(cell.getBooleanCellValue());
				break;
			case Cell.CELL_TYPE_ERROR:
				newCell.setCellErrorValue(cell.getErrorCellValue());
				break;
			case Cell.CELL_TYPE_FORMULA:
				// Shifting from row 0 moves every reference by the copy distance, as a relative
				// copy would: copying row 10 to row 12 turns B11*C11 into B13*C13.
				newCell.setCellFormula(shiftCellFormula(cell.getCellFormula(), newCell.getRowIndex() - cell.getRowIndex(), 0));
				break;
			case Cell.CELL_TYPE_NUMERIC:
				newCell.setCellValue(cell.getNumericCellValue());
				break;
			case Cell.CELL_TYPE_STRING:
				newCell.setCellValue(cell.getStringCellValue());
				break;
			default:
				break;
			}
			if (cell.getHyperlink() != null) {
				newCell.setHyperlink(cell.getHyperlink());
			}
		}
	}

	/**
	 * Excel同行的合并单元格的复制.<br>
	 * 
	 * @param aSheet
	 *            所在Sheet
	 * @param aOriCell
	 *            被复制的单元格
	 * @param aRowPos
	 *            复制的目的位置对应行的Index
	 */
	private void copyMergedRegions(Sheet aSheet, Cell aOriCell, int aRowPos) {
		// Only the first region whose top-left corner is this cell is copied, keeping its height
		// and columns: rows 5 to 6, columns B to D, copied to row 8 becomes rows 8 to 9, B to D.
		int numMergedRegions = aSheet.getNumMergedRegions();
		for (int i = 0; i < numMergedRegions; i++) {
			CellRangeAddress cellRangeAddress = aSheet.getMergedRegion(i);
			// 対象行と同じであるは新たに合并单元格の作成
			if (cellRangeAddress.getFirstRow() == aOriCell.getRowIndex()
					&& cellRangeAddress.getFirstColumn() == aOriCell.getColumnIndex()) {
				CellRangeAddress newCellRangeAddress = new CellRangeAddress(aRowPos, cellRangeAddress.getLastRow()
						+ aRowPos - aOriCell.getRowIndex(), cellRangeAddress.getFirstColumn(),
						cellRangeAddress.getLastColumn());
				aSheet.addMergedRegion(newCellRangeAddress);
				break;
			}
		}
	}

	/**
	 * 行移动处理.<br>
	 * 
	 * @param aSheet
	 *            当前正在处理的Sheet
	 * @param aStartRow
	 *            开始行.
	 * @param aEndRow
	 *            结束行.
	 * @param aLineCount
	 *            移动的行数.
	 */
	private void shiftRows(Sheet aSheet, int aStartRow, int aEndRow, int aLineCount) {
		// Formulas in the moved rows are rewritten before the move and set again at their new
		// positions after it; only formulas inside the moved range are handled here.
		TreeMap<PairObject<Integer, Integer>, String> cellFormulaMap = new TreeMap<PairObject<Integer, Integer>, String>();
		/* 插入前对依赖数据格式进行保存. */
		for (int i = aStartRow; i <= aEndRow; i++) {
			Row row = aSheet.getRow(i);
			if (row != null) {
				for (Cell cell : row) {
					if ((cell != null) && (Cell.CELL_TYPE_FORMULA == cell.getCellType())
							&& (null != cell.getCellFormula())) {
						cellFormulaMap.put(new PairObject<Integer, Integer>(Integer.valueOf(cell.getRowIndex()), Integer
								.valueOf(cell.getColumnIndex())), shiftCellFormula(cell.getCellFormula(), aLineCount, aStartRow));
					}
				}
			}
		}
		// The arguments copy row heights to the destination and leave the vacated rows' heights as
		// they are. With no rows below the start there is nothing to move.
		if (aStartRow <= aEndRow)
			aSheet.shiftRows(aStartRow, aEndRow, aLineCount, true, false);
		/* 插入后对依赖格式进行设定. */
		Set<PairObject<Integer, Integer>> keySet = cellFormulaMap.keySet();
		for (PairObject<Integer, Integer> oriCellAddress : keySet) {
			// Each saved formula's cell now sits aLineCount rows from where it was read.
			Row row = aSheet.getRow(oriCellAddress.getObject1().intValue() + aLineCount);
			Cell cell = row.getCell(oriCellAddress.getObject2().intValue());
			cell.setCellFormula(cellFormulaMap.get(oriCellAddress));
		}
	}

	/**
	 * 计算式的行数移动.<br>
	 * 
	 * @param aCellFormula
	 *            原计算式.
	 * @param aShiftCount
	 *            移动行数.
	 * @param aStartRow
	 *            移动的开始行.
	 */
	private String shiftCellFormula(String aCellFormula, int aShiftCount, int aStartRow) {
		// A reference is a run of capital letters followed by digits; a match followed by an
		// opening parenthesis is taken as a function name and kept. A reference with $ before its
		// row number does not match and is never shifted.
		Pattern pattern = Pattern.compile("[A-Z]+[0-9]+");
		Matcher matcher = pattern.matcher(aCellFormula);
		StringBuffer shiftCellFormula = new StringBuffer();
		try {
			int end = 0;
			while (matcher.find()) {

				if ((matcher.start() >= end) && ((aCellFormula.length() == matcher.end())
						|| (('(' != aCellFormula.charAt(matcher.end()))
						&& (!Character.isDigit(aCellFormula.charAt(matcher.end())))))) {

					end = matcher.end();
					String cellAddress = matcher.group();
					int i = 0;
					while ((i < cellAddress.length()) && (!Character.isDigit(cellAddress.charAt(i)))) {
						++i;
					}
					String colAddress = cellAddress.substring(0, i);
					// Example with aStartRow 10 and aShiftCount 2: SUM(B3:B11) becomes
					// SUM(B3:B13), since 11 is greater than 10 and 3 is not.
					int rowAddress = Integer.valueOf(cellAddress.substring(i)).intValue();
					// Row numbers here count from 1, so rows above aStartRow, which did not
					// move, are kept.
					if (rowAddress > aStartRow)
						rowAddress += aShiftCount;
					matcher.appendReplacement(shiftCellFormula, colAddress + rowAddress);
				}
			}
			matcher.appendTail(shiftCellFormula);
		} catch (Exception e) {
			// If any step throws, the formula is returned unchanged.
			log.warn("[shiftCellFormula] 计算式行数不能变换。" + aCellFormula);
			return aCellFormula;
		}
		return shiftCellFormula.toString();
	}

	/**
	 * 新建合计单元格.<br>
	 * 
	 * @param aSheet
	 *            Sheet.
	 * @param aRowIndex
	 *            单元格所在行.
	 * @param aSumCell
	 *            原始合计单元格.
	 */
	private void createSumCell(Sheet aSheet, int aRowIndex, Cell aSumCell) {
		// createCell replaces the sum tag's text cell with a formula cell in the data cell's
		// style. The range runs from the data cell's row, as a 1-based number, to aRowIndex read
		// as a 1-based number, which is the row just above the total.
		Row row = aSheet.getRow(aRowIndex);
		if (row == null) {
			row = aSheet.createRow(aRowIndex);
		}
		Cell cell = row.createCell(aSumCell.getColumnIndex());
		cell.setCellStyle(aSumCell.getCellStyle());
		cell.setCellFormula("SUM(" + getColLetter(aSumCell.getColumnIndex()) + (aSumCell.getRowIndex() + 1) + ":"
				+ getColLetter(aSumCell.getColumnIndex()) + aRowIndex + ")");
	}

	/**
	 * 新建测算单元格.<br>
	 * 
	 * @param aSheet
	 *            Sheet.
	 * @param aRowIndex
	 *            单元格所在行.
	 * @param aColumnIndex
	 *            单元格所在列.
	 * @param aCellStyle
	 *            单元格样式.
	 * @param aFormula
	 *            计算式.
	 * @throws SystemException
	 */
	private void createCalculatorCell(Sheet aSheet, int aRowIndex, int aColumnIndex, CellStyle aCellStyle, String aFormula)
			throws SystemException {
		// Creates the row if needed and replaces any cell in that column; a formula POI cannot
		// parse surfaces as a SystemException.
		try {
			Row row = aSheet.getRow(aRowIndex);
			if (row == null) {
				row = aSheet.createRow(aRowIndex);
			}
			Cell cell = row.createCell(aColumnIndex);
			cell.setCellStyle(aCellStyle);
			cell.setCellFormula(aFormula);
		} catch (Exception e) {
			throw new SystemException("createCalculatorCell发生了错误！！！" + e.getMessage());
		}
	}

	/**
	 * 数据的拷贝.<br>
	 * 
	 * @param aCell
	 *            被拷贝的Cell.
	 * @param aValue
	 *            拷贝的数据.
	 */
	private void setCellValue(Cell aCell, Object aValue) {
		// A null value makes the cell blank. Long and Integer are stored as doubles, so a Long
		// above 2^53 loses precision; Date and Calendar become Excel date numbers whose display
		// depends on the cell style.
		if (aValue == null) {
			aCell.setCellValue((String) null);
		} else if (aValue instanceof String) {
			aCell.setCellValue((String) aValue);
		} else if (aValue instanceof Double) {
			aCell.setCellValue(((Double) aValue).doubleValue());
		} else if (aValue instanceof Long) {
			aCell.setCellValue(((Long) aValue).doubleValue());
		} else if (aValue instanceof Integer) {
			aCell.setCellValue(((Integer) aValue).doubleValue());
		} else if (aValue instanceof Boolean) {
			aCell.setCellValue(((Boolean) aValue).booleanValue());
		} else if (aValue instanceof Date) {
			aCell.setCellValue((Date) aValue);
		} else if (aValue instanceof Calendar) {
			aCell.setCellValue((Calendar) aValue);
		} else {
			// Any other type, such as BigDecimal, is only logged, and the cell keeps what it had,
			// for a tag cell its tag text.
			log.error("[setCellValue] 指定的cell：" + aCell + "里" + aValue + "不能设定");
		}
	}

	/**
	 * 取得EXCEL列的index字符.<br>
	 * 
	 * @param colIndex
	 *            列index
	 * @return 列index对应字符
	 */
	private String getColLetter(int colIndex) {
		String ch = "";
		// Maps a zero-based index to letters: 2 gives C, and 27 gives 27/26 = 1, so A, and 27%26 =
		// 1, so B, making AB. Two letters reach index 701, ZZ.
		if (colIndex < 26) {
			// A-Z
			ch = ((char) (colIndex + 65)) + "";
		} else {
			// 两位列字母
			ch = ((char) (colIndex / 26 + 65 - 1)) + "" + ((char) (colIndex % 26 + 65));
		}
		return ch;
	}

	/**
	 * 取得Tag名.<br>
	 * 
	 * @param aValue
	 *            要解析的标记.
	 * @param aPrefix
	 *            标识Tag的头.
	 * @param aSuffix
	 *            标识Tag的结尾.
	 * @return 得到Tag在对象中对应的属性名.
	 */
	private String convertToInnerValue(String aValue, String aPrefix, String aSuffix) {
		// Returns the text between the first prefix and the first suffix, so items(2) with ( and )
		// gives 2. Null comes back when either is missing, and also when the suffix comes first,
		// since substring then throws into the catch.
		try {
			if ((null == aValue) || (aValue.isEmpty()) || (-1 == aValue.indexOf(aPrefix))
					|| (-1 == aValue.indexOf(aSuffix))) {
				return null;
			}

			return aValue.substring(aValue.indexOf(aPrefix) + aPrefix.length(), aValue.indexOf(aSuffix));
		} catch (Exception e) {
			log.warn("[convertToInnerValue] 文字列不能取得。" + aValue);
			log.warn("[convertToInnerValue] " + e.getMessage());
		}
		return null;
	}

	/**
	 * 取得Tag对应的对象属性.<br>
	 * 
	 * @param aTagName
	 *            要解析的标记.
	 * @return 标记在对象中对应的属性名.
	 */
	private List<PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>> convertToMethodName(String aTagName) {
		// Each non-empty segment becomes one getter name paired with its direction and step.
		List<PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>> resultList = new ArrayList<PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>>();
		if ((aTagName == null) || (aTagName.length() < 1)) {
			return resultList;
		}

		// split treats listsep as a regular expression, and empty segments, as from a//b, are
		// skipped.
		String[] tagNames = aTagName.split(listsep);
		for (String subTagName : tagNames) {
			if (subTagName.length() >= 1) {
				PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>> pairObject = null;
				// 所取得的的字符串组合为getXxxx，Xxxx值为Field名．
				StringBuffer result = new StringBuffer(getMethodPrefix);
				// 要处理的标记
				String tagWord = subTagName;

				// 取得括号中间的行数
				PairObject<CExcelConfig.DirectionType, Integer> directionObject = null;
				// Angle brackets are checked before parentheses: items<3> gives HORIZONTAL 3,
				// items(2) gives VERTICAL 2, and a bare items gives VERTICAL 1. The bracket part
				// is cut off before the getter name is built.
				String countString = convertToInnerValue(tagWord, horizontalBracketsStart, horizontalBracketsEnd);
				try {
					if (countString == null) {
						// 非横向表示
						countString = convertToInnerValue(tagWord, verticalBracketsStart, verticalBracketsEnd);
						if (countString == null) {
							// 竖向表示未明示时为１条
							directionObject = new PairObject<CExcelConfig.DirectionType, Integer>(DirectionType.VERTICAL, Integer.valueOf(1));
						} else {
							// 竖向行表示
							Integer count = Integer.valueOf(countString);
							directionObject = new PairObject<CExcelConfig.DirectionType, Integer>(DirectionType.VERTICAL, count);
							tagWord = tagWord.substring(0, tagWord.indexOf(verticalBracketsStart));
						}
					} else {
						// 横向行表示
						Integer count = Integer.valueOf(countString);
						directionObject = new PairObject<CExcelConfig.DirectionType, Integer>(DirectionType.HORIZONTAL, count);
						tagWord = tagWord.substring(0, tagWord.indexOf(horizontalBracketsStart));
					}
				} catch (Exception e) {
					// A count that is not a number falls back to VERTICAL 1, and the bracket text
					// stays in tagWord, so it becomes part of the getter name.
					log.warn("[convertToMethodName] 不能得到字符之间的字符串。" + tagWord);
					log.warn("[convertToMethodName]" + e.getMessage());
					directionObject = new PairObject<CExcelConfig.DirectionType, Integer>(DirectionType.VERTICAL, Integer.valueOf(1));
				}
				// The first letter is upper-cased after getMethodPrefix, so name becomes getName
				// with the default prefix.
				result.append(tagWord.substring(0, 1).toUpperCase());
				result.append(tagWord.substring(1));
				pairObject = new PairObject<String, PairObject<CExcelConfig.DirectionType, Integer>>(result.toString(), directionObject);
				resultList.add(pairObject);
			}
		}
		return resultList;
	}
}
