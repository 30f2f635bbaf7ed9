package vdmmarker;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A CSV file held in memory: a header row, then rows keyed by their first field, kept in file
 * order. Fields holding a comma or a double quote are double-quoted. Synchronized, so pool
 * workers may share one.
 */
public class CSVFile {

	/**
	 * Reads file; blank lines are skipped.
	 */
	public CSVFile(File file) throws IOException {
		this.file = file;

		for (String line : Files.readAllLines(file.toPath())) {
			if (line.isBlank()) {
				continue;
			}

			String[] fields = parse(line);

			if (header == null) {
				header = fields;
			} else {
				rows.put(fields[0], fields);
			}
		}
	}

	/**
	 * A new file with no rows; nothing is written until save().
	 */
	public CSVFile(File file, String[] header) {
		this.file = file;
		this.header = header;
	}

	/**
	 * The row of key, or null when there is none.
	 */
	public synchronized String[] get(String key) {
		return rows.get(key);
	}

	/**
	 * Adds the row, or replaces it in place when key is already present.
	 */
	public synchronized void add(String key, String[] fields) {
		rows.put(key, fields);
	}

	/**
	 * Does nothing when key is absent.
	 */
	public synchronized void updateField(String key, int pos, String value) {
		String[] fields = rows.get(key);

		if (fields != null) {
			fields[pos] = value;
		}
	}

	public synchronized boolean fieldMatches(String key, int pos, String value) {
		String[] fields = rows.get(key);

		return fields != null && fields[pos].equals(value);
	}

	public synchronized boolean containsKey(String key) {
		return rows.containsKey(key);
	}

	/**
	 * A copy, in file order.
	 */
	public synchronized Set<String> keySet() {
		return new LinkedHashSet<>(rows.keySet());
	}

	/**
	 * Writes the header and the rows back to the file.
	 */
	public synchronized void save() {
		List<String> lines = new ArrayList<>();

		lines.add(format(header));

		for (String[] fields : rows.values()) {
			lines.add(format(fields));
		}

		try {
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The whole file is read at construction, so nothing is left open.
	 */
	public void close() {
	}

	/**
	 * Splits at commas outside double quotes; a doubled quote inside quotes stands for one quote.
	 */
	static String[] parse(String line) {
		List<String> fields = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;

		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);

			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				field.append(c);
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}

		fields.add(field.toString());

		return fields.toArray(new String[0]);
	}

	/**
	 * Joins with commas, double-quoting a field that holds a comma or a quote.
	 */
	static String format(String[] fields) {
		List<String> line = new ArrayList<>();

		for (String field : fields) {
			boolean quote = field.contains(",") || field.contains("\"");

			line.add(quote? '"' + field.replace("\"", "\"\"") + '"' : field);
		}

		return String.join(",", line);
	}

	File file;

	String[] header;

	Map<String, String[]> rows = new LinkedHashMap<>();
}
