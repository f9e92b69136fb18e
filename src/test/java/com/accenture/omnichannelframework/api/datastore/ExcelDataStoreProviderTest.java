/*
 * Feeds Excel workbooks to ExcelDataStoreProvider, either the shipped example.xlsx or ones built
 * in memory with POI, and checks the data it produces. Class sheets map a sheet name to class data
 * of method rows holding key/value pairs. A common-data sheet fills the common data store. The
 * built workbooks cover header rows, blank method cells, missing keys, a missing common sheet,
 * rich text and formula cells.
 */
package com.accenture.omnichannelframework.api.datastore;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.accenture.omnichannelframework.api.datastore.model.ClassData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.Test;

public class ExcelDataStoreProviderTest {

	/**
	 * Takes alternating keys and values, so it needs an even number of arguments. With an odd
	 * count, the last key reads past the end of the array.
	 */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static void addRow(Sheet sheet, String... cells) {
		// The new row's index is the current count of physical rows, so calls fill consecutive
		// rows from 0.
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < cells.length; i++) {
			// An empty string leaves no cell at all, so the provider meets a truly blank cell, not
			// an empty text.
			if (!cells[i].isEmpty()) {
				row.createCell(i).setCellValue(cells[i]);
			}
		}
	}

	/**
	 * Writes the workbook to bytes and reads it back through the provider's stream constructor,
	 * the same path the shipped file takes.
	 */
	private static ExcelDataStoreProvider process(XSSFWorkbook workbook) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		ExcelDataStoreProvider provider = new ExcelDataStoreProvider(new ByteArrayInputStream(out.toByteArray()));
		provider.process();
		return provider;
	}

	@Test
	public void readsShippedWorkbook() throws Exception {
		ExcelDataStoreProvider provider = new ExcelDataStoreProvider(getClass().getResourceAsStream("/data/example.xlsx"));
		provider.process();
		assertEquals(provider.getDataStore().getClassDataList().size(), 1);
		ClassData classData = provider.getDataStore().getClassData("example.CheckoutJourney");
		assertEquals(classData.getMethodData("login").getData(), map("user", "alice", "password", "secret"));
		// quantity and timeout are number cells, the rest shared strings
		assertEquals(classData.getMethodData("checkout").getData(), map("item", "book", "quantity", "2"));
		// Number cells come back as text without a decimal part: timeout gives "30" and quantity
		// gives "2".
		assertEquals(provider.getCommonDataStore().getDataStore(), map("currency", "EUR", "timeout", "30"));
	}

	@Test
	public void sheetRules() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet flow = workbook.createSheet("a.Flow");
		addRow(flow, "Method", "Key", "Value");
		// This key comes before any method, so it is dropped. The header row is not taken as a
		// method named "Method".
		addRow(flow, "", "orphan", "before any method");
		// A row with no key is dropped, but it still sets "pay" as the current method.
		addRow(flow, "pay", "", "no key");
		// A blank method cell continues the last method, so card=visa goes to pay.
		addRow(flow, "", "card", "visa");
		// Lower-case "commondata" is accepted here, and formattedAndFormulaCells uses
		// "CommonData", so both spellings work.
		Sheet common = workbook.createSheet("commondata");
		addRow(common, "Key", "Value");
		addRow(common, "", "no key");
		addRow(common, "currency", "EUR");
		ExcelDataStoreProvider provider = process(workbook);
		ClassData classData = provider.getDataStore().getClassData("a.Flow");
		assertNull(classData.getMethodData("Method"));
		assertEquals(classData.getMethodData("pay").getData(), map("card", "visa"));
		assertEquals(provider.getCommonDataStore().getDataStore(), map("currency", "EUR"));

		XSSFWorkbook withoutCommonData = new XSSFWorkbook();
		addRow(withoutCommonData.createSheet("a.Flow"), "Method", "Key", "Value");
		// A workbook with no common sheet gives an empty store rather than null.
		assertTrue(process(withoutCommonData).getCommonDataStore().getDataStore().isEmpty());
	}

	@Test
	public void formattedAndFormulaCells() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFFont bold = workbook.createFont();
		bold.setBold(true);
		for (String sheetName : new String[] {"a.Flow", "CommonData"}) {
			Sheet sheet = workbook.createSheet(sheetName);
			addRow(sheet, "Method", "Key", "Value");
			Row row = sheet.createRow(1);
			// The class sheet has the method in column A; CommonData starts with the key.
			int keyColumn = sheetName.equals("a.Flow") ? 1 : 0;
			if (keyColumn == 1) {
				row.createCell(0).setCellValue("pay");
			}
			XSSFRichTextString partlyBold = new XSSFRichTextString("mixed text");
			// Makes only the first five characters bold, so the cell is rich text with mixed runs.
			// The provider still reads it as the plain string.
			partlyBold.applyFont(0, 5, bold);
			row.createCell(keyColumn).setCellValue(partlyBold);
			Cell formula = row.createCell(keyColumn + 1);
			// The cell gets both a formula and a cached value. The expected data is that cached
			// string, "R&D".
			formula.setCellFormula("\"R&D\"");
			formula.setCellValue("R&D");
		}
		ExcelDataStoreProvider provider = process(workbook);
		assertEquals(provider.getDataStore().getClassData("a.Flow").getMethodData("pay").getData(), map("mixed text", "R&D"));
		assertEquals(provider.getCommonDataStore().getDataStore(), map("mixed text", "R&D"));
	}
}
