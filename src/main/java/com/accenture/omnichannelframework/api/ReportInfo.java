package com.accenture.omnichannelframework.api;

import java.util.List;

/**
* Report info
*/
public class ReportInfo {
	/**
	 * Both fields stay null until a constructor or setter assigns them. The no-argument
	 * constructor leaves both null.
	 */
	private String nativeReport;
	private List<String> medias;
	
	public ReportInfo() {
		// do nothing
	}

	/**
	 * Constructor that only takes native report url
	 * @param nativeReport - native report url
	 */
	public ReportInfo(String nativeReport) {
		this.nativeReport = nativeReport;
	}

	/**
	 * Constructor that takes native report url and media urls
	 * @param nativeReport - native report url
	 * @param medias - list of media urls
	 */
	public ReportInfo(String nativeReport, List<String> medias) {
		this.nativeReport = nativeReport;
		// The list is stored as passed, so later changes the caller makes to it show through
		// getMedias.
		this.medias = medias;
	}
	
	/**
	 * Get native report url
	 * @return
	 */
	public String getNativeReport() {
		return nativeReport;
	}
	
	/**
	 * Set native report url
	 * @param nativeReport - native report url
	 */
	public void setNativeReport(String nativeReport) {
		this.nativeReport = nativeReport;
	}
	
	/**
	 * Get media urls
	 * @return
	 */
	public List<String> getMedias() {
		return medias;
	}
	
	/**
	 * Set the media urls
	 * @param medias - list of media urls
	 */
	public void setMedias(List<String> medias) {
		this.medias = medias;
	}
}
