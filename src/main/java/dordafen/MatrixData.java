/*
 * Parses bracketed matrix text such as "[[1,2],[3,4]]", or the single row "[1,2,3]", into a
 * rectangular grid of cell strings, and compares two grids number by number. The constructor scans
 * the text once, collecting each row in lists, and then copies the rows into elements. Malformed
 * text, rows of different lengths, or a side longer than 14 make it throw PasteTextException.
 */
package dordafen;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;

public class MatrixData {

	int numRows;
	int numColumns;
	String[][] elements;
	// number format used by filterData
	DecimalFormat df = new DecimalFormat("0.#####");
	NumberValidator validator = new NumberValidator(8);

	LinkedList<LinkedList<String>> lists = new LinkedList<LinkedList<String>>();

	// maximum number of rows or columns
	public static final int maxDimension = 14;

	/**
	 * Integer text stays an integer, other numbers are formatted to at most five decimals, and
	 * anything else becomes "0": "007" gives "7" and "2.1234567" gives "2.12346".
	 */
	String filterData(String s) {
		String res = "0";
		try {
			res = "" + Integer.parseInt(s);
		} catch (Exception e) {
			try {
				double x = Double.parseDouble(s);
				res = df.format(x);
			} catch (Exception ex) {
			}
		}

		return res;
	}

	// throws exception caught by MatrixArea, thereby ignoring the paste.
	public MatrixData(String s) throws Exception {
		// Spaces are dropped first, so "[ 1, 2 ]" parses like "[1,2]".
		s = s.replace(" ", "");
		if (s.startsWith("[") && s.endsWith("]")) {
			// Text that does not start with "[[" is one row, and its own brackets are left for the
			// row loop; for "[[...]]" the outer pair is stripped so that each row starts with "[".
			boolean oneRow = !s.startsWith("[[");

			if (!oneRow) {
				s = s.substring(1, s.length() - 1);
			}

			numRows = 0;
			numColumns = 0;
			int pos = 0;

			while (pos < s.length()) {
				++numRows;
				int numColumnsThisRow = 0;
				LinkedList<String> thisRow = new LinkedList<String>();
				lists.add(thisRow);

				if (s.charAt(pos) == '[') {
					++pos;
				} else {
					throw new PasteTextException();
				}

				while (pos < s.length() && s.charAt(pos) != ']') {
					++numColumnsThisRow;

					int oldpos = pos;

					while (pos < s.length() && !(s.charAt(pos) == ',' || s.charAt(pos) == ']')) {
						++pos;
					}

					String tempString = s.substring(oldpos, pos);

					// A cell that fails the validator is stored as "0" instead of rejecting the
					// whole text.
					if (validator.isValid(tempString)) {
						thisRow.add(tempString);
					} else {
						thisRow.add("0");
					}

					if (s.charAt(pos) == ',') {
						++pos;
					} else if (s.charAt(pos) != ']') {
						throw new PasteTextException();
					}
				}

				// The first row sets the column count, and every later row must match it.
				if (numRows == 1) {
					numColumns = numColumnsThisRow;
				} else if (numColumns != numColumnsThisRow) {
					throw new PasteTextException();
				}

				if (pos < s.length() && s.charAt(pos) == ']')
					++pos;

				// A comma between rows must be followed by another row, so "[[1],[2],]" is
				// rejected.
				if (pos < s.length())
					if (s.charAt(pos) == ',') {
						++pos;
						if (pos == s.length()) {
							throw new PasteTextException();
						}
					} else {
						throw new PasteTextException();
					}
			}

			// Text such as "[1],[2]" is rejected here.
			if (oneRow && numRows > 1) {
				throw new PasteTextException();
			}

			elements = new String[numRows][numColumns];
			Iterator<LinkedList<String>> iter = lists.iterator();
			for (int r = 0; r < numRows; ++r) {
				Iterator<String> iter2 = iter.next().iterator();
				for (int c = 0; c < numColumns; ++c) {
					elements[r][c] = iter2.next();
				}
			}
			// A grid with 15 rows is rejected here even though it parsed.
			if (numRows > maxDimension || numColumns > maxDimension) {
				throw new PasteTextException();
			}

		} else
			throw new PasteTextException();
	}

	public int getNumRows() {
		return numRows;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public String getElement(int r, int c) {
		return elements[r][c];
	}

	double abs(double x) {
		return (x >= 0 ? x : -x);
	}

	/**
	 * Numbers are equal when they differ by at most 1/10000 of the larger magnitude; for
	 * example, 1000 and 1000.05 match, and so do two zeros written differently, such as "0" and
	 * "0.0".
	 */
	boolean equalNumbers(String s1, String s2) {
		boolean eq = false;

		if (s1.equals(s2)) {
			eq = true;
		} else {
			try {
				double a = Double.parseDouble(s1);
				double b = Double.parseDouble(s2);

				double scale = abs(a);
				if (abs(b) > scale)
					scale = abs(b);

				eq = abs(b - a) <= scale / 10000;
			} catch (NumberFormatException e) {
			}
		}

		return eq;
	}

	/**
	 * This is an overload, not Object.equals, so collections and calls typed as Object do not use
	 * it. The shapes must match, and cells are compared with equalNumbers until the first
	 * mismatch.
	 */
	boolean equals(MatrixData m) {
		boolean eq = true;

		if (m == null) {
			eq = false;
		} else if (getNumRows() != m.getNumRows() || getNumColumns() != m.getNumColumns()) {
			eq = false;
		} else {
			for (int r = 0; eq && r < numRows; ++r) {
				for (int c = 0; eq && c < numColumns; ++c) {
					eq = equalNumbers(getElement(r, c), m.getElement(r, c));
				}
			}
		}

		return eq;
	}
}
