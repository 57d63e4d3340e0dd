/*
 * Runs one report. ServiceManager is started on the absolute path of the config folder, and the
 * output and keep folders are created. Then an Order, whose title and three Item names come from
 * fixed getters, is passed to ExcelCreater for the report template.
 */
import java.io.File;
import java.util.Arrays;
import java.util.List;

import eldalia.conductor.util.ExcelCreater;
import eldalia.conductor.util.ServiceManager;

/**
 * Fills template/report.xls with an order and prints the paths of the written reports.
 */
public class Example {

	public static class Item {
		private final String name;

		public Item(String aName) {
			name = aName;
		}

		public String getName() {
			return name;
		}
	}

	public static class Order {
		public String getTitle() {
			return "Order 1001";
		}

		public List<Item> getItems() {
			return Arrays.asList(new Item("pen"), new Item("ink"), new Item("paper"));
		}
	}

	public static void main(String[] args) throws Exception {
		ServiceManager.getInstance(new File("config").getAbsolutePath());
		new File("output").mkdirs();
		new File("keep").mkdirs();
		for (String path : new ExcelCreater("report").outputExcel(new Order())) {
			System.out.println(path);
		}
	}
}
