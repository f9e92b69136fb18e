package com.accenture.omnichannelframework.api.datastore;

import com.accenture.omnichannelframework.api.datastore.model.ClassData;
import com.accenture.omnichannelframework.api.datastore.model.CommonDataStore;
import com.accenture.omnichannelframework.api.datastore.model.DataStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;

/**
* Excel data store provider
*/
public class ExcelDataStoreProvider implements DataStoreProvider {
	private InputStream excelInputStream;
	/**
	 * Shared strings are workbook-wide, so one table serves every sheet processor.
	 */
	private SharedStringsTable sst;
	private DataStore dataStore;
	/**
	 * Starts empty, so getCommonDataStore returns an empty store rather than null when the
	 * workbook has no CommonData sheet.
	 */
	private CommonDataStore commonDataStore = new CommonDataStore();
	
	/**
	 * Constructor
	 * @param inputStream - InputStream (of the xlsx file)
	 */
	public ExcelDataStoreProvider(InputStream inputStream) {
		this.excelInputStream = inputStream;
	}
	
	/**
	 * Must run before getDataStore, which returns null until then. The input stream is consumed
	 * here.
	 */
	@Override
	public void process() throws IOException, OpenXML4JException, XMLStreamException {
		// Open Excel file
		OPCPackage pkg = OPCPackage.open(excelInputStream);
        XSSFReader xssfReader = new XSSFReader(pkg);
        // Retrieve shared strings table and used with each sheet
        sst = xssfReader.getSharedStringsTable();
        ClassSheetProcessor classSheetProcessor = new ClassSheetProcessor(sst);
        // Retrieve workbook
        InputStream workbook = xssfReader.getWorkbookData();
        // The list follows HashMap iteration order of the sheets map, not workbook tab order.
        List<ClassData> classDataList = new ArrayList<>();
        // Retrieve the sheets in the workbook
        Map<String, String> sheetsMap = this.retrieveSheets(workbook);
        // Close InputStream
        workbook.close();
        
        // Go through each sheet
        for (Map.Entry<String, String> entry : sheetsMap.entrySet()) {
        	// Retrieve the current sheet
        	InputStream sheet = xssfReader.getSheet(entry.getKey());
        	
        	// Check if it's not the CommonData sheet
        	if (!"CommonData".equalsIgnoreCase(entry.getValue())) {
        		ClassData classData = new ClassData(entry.getValue());
        		classDataList.add(classData);
        		
        		// Process the sheet
        		classSheetProcessor.processSheet(sheet, classData);
        	} else {
        		// process the sheet
        		CommonDataSheetProcessor commonDataSheetProcessor = new CommonDataSheetProcessor(sst);
        		Map<String, String> commonDataMap = commonDataSheetProcessor.processSheet(sheet);
        		// The CommonData name is matched ignoring case. If several sheets match, the last
        		// one iterated wins.
        		commonDataStore = new CommonDataStore(commonDataMap);
        	}
			
			// close the sheet InputStream
        	sheet.close();
		}
        
        // store the class data in DataStore model
        dataStore = new DataStore(classDataList);
	}
	
	@Override
	public DataStore getDataStore() {
		return dataStore;
	}
	
	@Override
	public CommonDataStore getCommonDataStore() {
		return commonDataStore;
	}
	
	/**
	 * Retrieve the sheets in the workbook
	 * @param workbook - InputStream
	 * @return Map<String, String>
	 * @throws XMLStreamException
	 */
	private Map<String, String> retrieveSheets(InputStream workbook) throws XMLStreamException {
		// Read with Streaming XML API
		XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
		// Disallow DTDs and external entities
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(workbook);
		boolean readSheet = false;
		// Keys are relationship ids, used to fetch each sheet, and values are sheet names.
		Map<String, String> sheets = new HashMap<>();

		while (xmlEventReader.hasNext()) {
		  XMLEvent xmlEvent = xmlEventReader.nextEvent();

		  if(xmlEvent.isStartElement() && !readSheet){
			  StartElement startElement = xmlEvent.asStartElement();
		      if ("sheets".equals(startElement.getName().getLocalPart())) {
		    	  readSheet = true;
		      }
		  }
		  
		  // Also runs for the sheets element itself, which updateSheets ignores because it only
		  // handles sheet elements.
		  if(readSheet && xmlEvent.isStartElement()){
			  StartElement startElement = xmlEvent.asStartElement();
	    	  updateSheets(sheets, startElement);
		  }
		  
		  if (xmlEvent.isEndElement()) {
			  EndElement endElement = xmlEvent.asEndElement();
			  if ("sheets".equals(endElement.getName().getLocalPart())) {
				  readSheet = false;
			  }
		  }
		}
		
		return sheets;
	}

	/**
	 * Update the sheets map
	 * @param sheets - Map
	 * @param startElement - StartElement
	 */
	private void updateSheets(Map<String, String> sheets, StartElement startElement) {
		if ("sheet".equals(startElement.getName().getLocalPart())) {
			String rId = "";
			String name = "";
			@SuppressWarnings("unchecked")
			Iterator<Attribute> attribute = startElement.getAttributes();
			while (attribute.hasNext()) {
				Attribute attrib = attribute.next();
				if ("name".equals(attrib.getName().getLocalPart())) {
					name = attrib.getValue();
				}
				// Matched by local name, so the namespaced relationship id attribute is picked up
				// whatever its prefix.
				if ("id".equals(attrib.getName().getLocalPart())) {
					rId = attrib.getValue();
				}
			}
			// A sheet missing either attribute is stored with an empty id or name. A later sheet
			// with the same id replaces the earlier entry.
			sheets.put(rId, name);
		}
	}
}
