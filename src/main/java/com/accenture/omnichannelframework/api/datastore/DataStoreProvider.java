package com.accenture.omnichannelframework.api.datastore;

import com.accenture.omnichannelframework.api.datastore.model.CommonDataStore;
import com.accenture.omnichannelframework.api.datastore.model.DataStore;

/**
* Data store provider for processing resource file containing data
*/
public interface DataStoreProvider {
	/**
	 * Process resource file data
	 * @throws Exception
	 */
	public void process() throws Exception;
	
	/**
	 * Get the DataStore model
	 * @return
	 */
	public DataStore getDataStore();
	
	/**
	 * Get the CommonDataStore model
	 * @return
	 */
	public CommonDataStore getCommonDataStore();
}
