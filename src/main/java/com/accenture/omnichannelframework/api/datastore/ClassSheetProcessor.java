package com.accenture.omnichannelframework.api.datastore;

import com.accenture.omnichannelframework.api.datastore.model.ClassData;
import com.accenture.omnichannelframework.api.datastore.model.MethodData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.poi.xssf.model.SharedStringsTable;

/**
* Class sheet processor
*/
public class ClassSheetProcessor {
	/**
	 * Shared strings of the whole workbook. Cells of type "s" hold an index into this table
	 * instead of their text.
	 */
	private SharedStringsTable sst;

	/**
	 * Constructor
	 * @param sst - shared strings table
	 */
	public ClassSheetProcessor(SharedStringsTable sst) {
		this.sst = sst;
	}

	/**
	 * Process a class sheet
	 * @param sheet - InputStream
	 * @param classData - ClassData (to store the sheet data)
	 * @throws XMLStreamException
	 */
	public void processSheet(InputStream sheet, ClassData classData) throws XMLStreamException {
		// Read with Streaming XML API
		XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
		// Disallow DTDs and external entities
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		// Deliver each cell text as one event, even where the parser would split it
		xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
		XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(sheet);

		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();

			if (xmlEvent.isStartElement()) {
				StartElement startElement = xmlEvent.asStartElement();

				// processRows consumes events up to the closing sheetData tag, so this loop
				// resumes after it.
				if ("sheetData".equals(startElement.getName().getLocalPart())) {
					List<MethodData> methodDataList = processRows(xmlEventReader);
					classData.addAll(methodDataList);
				}
			}
		}
	}

	/**
	 * Process sheetData tag
	 * @param xmlEventReader - XMLEventReader
	 * @return
	 * @throws XMLStreamException
	 */
	private List<MethodData> processRows(XMLEventReader xmlEventReader) throws XMLStreamException {
		List<MethodData> methodDataList = new ArrayList<>();
		// A row with an empty method column inherits the last method name seen, so consecutive
		// rows group under one MethodData.
		String currentMethod = "";
		MethodData methodData = null;

		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();

			if (xmlEvent.isStartElement()) {
				StartElement startElement = xmlEvent.asStartElement();

				// process row tag
				if ("row".equals(startElement.getName().getLocalPart())) {
					Attribute rowIndex = startElement.getAttributeByName(new QName("r"));
					// Row 1 is the header and is skipped, and its cells pass through this loop
					// unread. Every row must carry an r attribute, or getValue is called on null.
					if (!"1".equals(rowIndex.getValue())) {
						// not process 1st row
						String values[] = processColumns(xmlEventReader);
						String methodColumnValue = values[0].trim();
						// Method
						if (!currentMethod.equals(methodColumnValue) && !methodColumnValue.trim().isEmpty()) {
							currentMethod = methodColumnValue;
							methodData = new MethodData(methodColumnValue);
							methodDataList.add(methodData);
						}

						// Rows before the first named method are dropped.
						if (methodData != null) {
							String key = values[1].trim();
							// Rows with a blank key add no data, even when they start a new
							// method.
							if (!key.isEmpty()) {
								methodData.getData().put(key, values[2].trim());
							}
						}
					}
				}
			}

			if (xmlEvent.isEndElement()) {
				EndElement endElement = xmlEvent.asEndElement();
				if ("sheetData".equals(endElement.getName().getLocalPart())) {
					break;
				}
			}
		}

		return methodDataList;
	}

	/**
	 * Process each columns (method, key and value)
	 * @param xmlEventReader - XMLEventReader
	 * @return - array of 3 strings (hold the method, key and value)
	 * @throws XMLStreamException
	 */
	private String[] processColumns(XMLEventReader xmlEventReader) throws XMLStreamException {
		// A missing cell leaves its slot as an empty string, so the caller can trim without null
		// checks.
		String values[] = {"", "", ""};

		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();
			if (xmlEvent.isStartElement()) {
				StartElement startElement = xmlEvent.asStartElement();
				if ("c".equals(startElement.getName().getLocalPart())) {
					Attribute type = startElement.getAttributeByName(new QName("t"));
					Attribute r = startElement.getAttributeByName(new QName("r"));
					String typeValue = type != null ? type.getValue() : "";
					String value = processColumn(xmlEventReader, typeValue);

					// Only the leading letter of the cell reference is checked, and the row number
					// is ignored. Cells whose reference starts with another letter are read and
					// dropped.
					if (r.getValue().startsWith("A")) {
						// method column
						values[0] = value;
					} else if (r.getValue().startsWith("B")) {
						// key column
						values[1] = value;
					} else if (r.getValue().startsWith("C")) {
						// value column
						values[2] = value;
					}
				}
			}

			if (xmlEvent.isEndElement()) {
				EndElement endElement = xmlEvent.asEndElement();
				if ("row".equals(endElement.getName().getLocalPart())) {
					break;
				}
			}
		}

		return values;
	}

	/**
	 * Process c tag
	 * @param xmlEventReader - XMLEventReader
	 * @return - cell value
	 * @throws XMLStreamException
	 */
	private String processColumn(XMLEventReader xmlEventReader, String type) throws XMLStreamException {
		String value = "";

		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();

			if (xmlEvent.isStartElement()) {
				StartElement startElement = xmlEvent.asStartElement();
				// process v tag to get value
				if ("v".equals(startElement.getName().getLocalPart())) {
					value = processCellValue(xmlEventReader, type);
				}
			}

			if (xmlEvent.isEndElement()) {
				EndElement endElement = xmlEvent.asEndElement();
				if ("c".equals(endElement.getName().getLocalPart())) {
					break;
				}
			}
		}

		return value;
	}

	/**
	 * Process cell value
	 * @param xmlEventReader - XMLEventReader
	 * @param type - cell type
	 * @return - cell value
	 * @throws XMLStreamException
	 */
	private String processCellValue(XMLEventReader xmlEventReader, String type) throws XMLStreamException {
		// An empty v element yields an empty string.
		String cellValue = "";

		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();

			if (xmlEvent.isCharacters()) {
				Characters characters = xmlEvent.asCharacters();
				// For shared-string cells the text is an index: "3" gives entry 3 of the table.
				// Non-numeric text throws NumberFormatException.
				if ("s".equals(type)) {
					cellValue = sst.getItemAt(Integer.valueOf(characters.getData())).getString();
				} else {
					cellValue = characters.getData();
				}
			}

			if (xmlEvent.isEndElement()) {
				EndElement endElement = xmlEvent.asEndElement();
				if ("v".equals(endElement.getName().getLocalPart())) {
					break;
				}
			}
		}

		return cellValue;
	}
}
