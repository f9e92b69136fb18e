package com.accenture.omnichannelframework.api.datastore;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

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
* Common data sheet processor
*/
public class CommonDataSheetProcessor {
	/**
	 * Workbook-wide shared strings, needed to turn "s" cells from an index into text.
	 */
	private SharedStringsTable sst;
	
	/**
	 * Constructor
	 * @param sst - shared strings table
	 */
	public CommonDataSheetProcessor(SharedStringsTable sst) {
		this.sst = sst;
	}
	
	/**
	 * Process CommonData sheet
	 * @param sheet - InputStream
	 * @return Map<String, String>
	 * @throws XMLStreamException
	 */
	public Map<String, String> processSheet(InputStream sheet) throws XMLStreamException {
		// Stays empty if the sheet has no sheetData element.
		Map<String, String> keyValueMap = new HashMap<>();
		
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

		  if(xmlEvent.isStartElement()){
			  StartElement startElement = xmlEvent.asStartElement();

		      if ("sheetData".equals(startElement.getName().getLocalPart())) {
		    	  keyValueMap = processRows(xmlEventReader);
		      }
		  }
		}
		
		return keyValueMap;
	}

	/**
	 * Process sheetData tag
	 * @param xmlEventReader - XMLEventReader
	 * @return Map<String, String>
	 * @throws XMLStreamException
	 */
	private Map<String, String> processRows(XMLEventReader xmlEventReader) throws XMLStreamException {
		Map<String, String> map = new HashMap<>();

		while (xmlEventReader.hasNext()) {
		  XMLEvent xmlEvent = xmlEventReader.nextEvent();
		  if (xmlEvent.isStartElement()) {
		      StartElement startElement = xmlEvent.asStartElement();
		      
		      // process row tag
		      if ("row".equals(startElement.getName().getLocalPart())) {
		    	  Attribute rowIndex = startElement.getAttributeByName(new QName("r"));
		    	  // Row 1 is treated as a header and skipped. Every row needs an r attribute, or
		    	  // getValue is called on null.
		    	  if (!"1".equals(rowIndex.getValue())) {
			    	  // not process 1st row
				      String values[] = processColumns(xmlEventReader);
				      String key = values[0].trim();
				      // Blank keys are dropped. A repeated key keeps the value of the last row,
				      // because HashMap.put replaces it.
				      if (!key.isEmpty()) {
				    	  map.put(key, values[1].trim());
				      }
		    	  }
		      }
		  }
		}

		return map;
	}

	/**
	 * Process each columns (key and value)
	 * @param xmlEventReader - XMLEventReader
	 * @return String[] - array of 2 strings (hold the key and value)
	 * @throws XMLStreamException
	 */
	private String[] processColumns(XMLEventReader xmlEventReader) throws XMLStreamException {
		// Both slots start empty, so a missing cell yields "" rather than null.
		String values[] = {"", ""};
		
		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();
			if (xmlEvent.isStartElement()) {
				StartElement startElement = xmlEvent.asStartElement();
				if ("c".equals(startElement.getName().getLocalPart())) {
					Attribute type = startElement.getAttributeByName(new QName("t"));
					Attribute r = startElement.getAttributeByName(new QName("r"));
					String typeValue = type != null ? type.getValue() : "";
					String value = processColumn(xmlEventReader, typeValue);
					
					// Column A holds the key and column B the value. Only the leading letter of
					// the reference is checked, so cells in other columns are read and ignored.
					if (r.getValue().startsWith("A")) {
						// key column
						values[0] = value;
					} else if (r.getValue().startsWith("B")) {
						// value column
						values[1] = value;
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
	 * @param type - value type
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
					// A cell without a v element returns "".
					value =  processCellValue(xmlEventReader, type);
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
	 * Process v tag to get value
	 * @param xmlEventReader - XMLEventReader
	 * @param type - value type
	 * @return - cell value
	 * @throws XMLStreamException
	 */
	private String processCellValue(XMLEventReader xmlEventReader, String type) throws XMLStreamException {
		String cellValue = "";
		
		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();
			if (xmlEvent.isCharacters()) {
				Characters characters = xmlEvent.asCharacters();
				// Type "s" means the text is an index into the shared strings table, so "0" maps
				// to its first entry. Other types return the raw text.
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
