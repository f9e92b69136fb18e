/*
 * Writes the transcript through a PrintWriter that initialize opens in append mode on the file
 * named by the "file" property. Tests take that writer as the adapter instance and print lines to
 * it. afterSuite flushes it and records its path as report info, and cleanUp closes it. Because
 * the writer is opened in initialize, it stays null until the adapter has been initialized.
 */
package adapters;

import com.accenture.omnichannelframework.api.Adapter;
import com.accenture.omnichannelframework.api.ReportInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

/**
 * Example adapter: the adapted "application" is a transcript file that tests write to.
 */
public class TranscriptAdapter extends Adapter {
	private PrintWriter transcript;

	@Override
	public void configureProperties() {
		addProperty("file", "Transcript file", "test-output/transcript.txt");
	}

	@Override
	public void initialize() {
		File file = new File(getPropertyValue("file"));
		// FileWriter cannot create missing directories, so the parent folders are made first.
		file.getParentFile().mkdirs();
		try {
			// The true flag appends to the file, so content from earlier runs stays unless a
			// caller deletes it.
			transcript = new PrintWriter(new FileWriter(file, true));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		transcript.println("opened");
	}

	@Override
	public boolean shouldInitializeBeforeSuite() {
		// With false, the framework does not initialize this adapter again before each suite.
		return false;
	}

	@Override
	public Object getInstance() {
		return transcript;
	}

	@Override
	public String getName() {
		return "Transcript";
	}

	@Override
	public String getId() {
		return "transcript";
	}

	@Override
	public void afterSuite() {
		// Flushing first puts the buffered lines in the file before the report info points to it.
		transcript.flush();
		try {
			saveReportInfo(new ReportInfo(getPropertyValue("file")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void cleanUp() {
		// The closing marker is written before close, because the writer cannot be used
		// afterwards.
		transcript.println("closed");
		transcript.close();
	}
}
