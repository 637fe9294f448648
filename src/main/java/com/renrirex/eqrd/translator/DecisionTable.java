/*
 * Reads a decision table XML document, made of column definitions and a grid of per-row cells, and
 * exposes its rows through a Cursor that serves as an ExternalParameterSet. Column elements become
 * Column records indexed both by uuid and by name. Names are built by joining the texts of the
 * enclosing CompoundColumn elements. The DataGrid child handler stores, for each decision variable
 * name, one Attributes per row. A Cursor steps through the rows, and each DecisionVariable it
 * hands out deserializes the cell at the cursor's current row with its column's parameter type, so
 * the grid must be parsed before createCursor.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.translator.param.ExternalParameter;
import com.renrirex.eqrd.translator.param.ExternalParameterSet;
import com.renrirex.eqrd.translator.param.ParameterType;
import com.renrirex.eqrd.translator.param.ParameterTypeFactory;
import com.renrirex.iplatrules.commons.xml.DocumentHandler;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;

class DecisionTable extends DummyHandler {
	public final static int currentVersion = 4;
	public final static int[] supportedVersions = { 4 };

	protected final RuleParsingContext context;

	DecisionTable(RuleParsingContext context) {
		this.context = context;
	}

	public DocumentHandler getDocHandler() {
		return new DocHandler();
	}

	/**
	 * One column: its uuid, full compound name, and the parameter type that reads its header
	 * attributes and deserializes its cells.
	 */
	private static class Column {
		public final String uuid, name;
		public final ParameterType ctype;

		Column(String uuid, String name, ParameterType ctype) {
			this.uuid = uuid;
			this.name = name;
			this.ctype = ctype;
		}
	}

	/**
	 * Both maps hold the same columns; a later column with the same uuid or name replaces the
	 * earlier entry.
	 */
	private Map<String, Column> uuidColumnMap = new HashMap<String, Column>();
	private Map<String, Column> nameColumnMap = new HashMap<String, Column>();
	private DataGrid grid = null;

	/**
	 * Holds no value of its own. getData reads the grid at the owning cursor's current index, so
	 * advancing the cursor changes what an existing variable returns.
	 */
	private class DecisionVariable extends ExternalParameter {

		private final Column column;
		private final Cursor cursor;

		public DecisionVariable(Column column, Cursor cursor) {
			this.column = column;
			this.cursor = cursor;
		}

		@Override
		public String getUuid() {
			return column.uuid;
		}

		@Override
		public String getName() {
			return column.name;
		}

		@Override
		public ParameterType getParameterType() {
			return column.ctype;
		}

		@Override
		public Object getData() {
			// Grid data is keyed by decision variable name and matched against the column's full
			// name; a column with no grid entry yields null.
			Attributes[] data = grid.data.get(getName());
			if (data == null)
				return null;
			// Precondition: nextRow must already have returned true, since curIndex starts at -1.
			return column.ctype.deserializeData(data[cursor.curIndex]);
		}

	}

	/**
	 * Starts before the first row, at -1; reset returns it there.
	 */
	public class Cursor implements ExternalParameterSet {
		int curIndex = -1;

		protected Cursor() {
		}

		/**
		 * Example: with rowCount 3, successive calls return true for rows 0, 1 and 2, then false,
		 * leaving curIndex at 2. With rowCount 0 the first call returns false.
		 */
		public boolean nextRow() {
			if (curIndex >= grid.rowCount - 1)
				return false;
			curIndex++;
			return true;
		}

		public void reset() {
			curIndex = -1;
		}

		public ExternalParameter getVariable(String varUuid, String varId) {
			Column col;
			// The uuid lookup wins; the name (varId) is tried only when the uuid is unknown, and
			// null means neither matched. Each hit is wrapped in a new DecisionVariable bound to
			// this cursor.
			if ((col = uuidColumnMap.get(varUuid)) == null && (col = nameColumnMap.get(varId)) == null)
				return null;
			return new DecisionVariable(col, this);
		}
	}

	public Cursor createCursor() {
		// The row count is known only after a DataGrid element has been parsed.
		if (grid == null)
			throw new IllegalStateException();
		return new Cursor();
	}

	@Override
	public ParsingHandler startElement(String qName, Attributes attributes) {
		if (qName.equals("DataGrid")) {
			// rowNum fixes the row count; a missing or non-numeric value makes Integer.valueOf
			// throw.
			grid = new DataGrid(attributes.getValue("rowNum"));
			return grid;
		} else if (qName.equals("CompoundColumn")) {
			// The pushed text prefixes the names of nested columns until the matching end tag pops
			// it.
			ccolumnStack.push(attributes.getValue("Text"));
			return null;
		} else if (qName.equals("Column")) {
			String text, symbolId;
			// Columns lacking a Text or ColumnType attribute are ignored.
			if ((text = attributes.getValue("Text")) == null || (symbolId = attributes.getValue("ColumnType")) == null)
				return null;
			Column col = new Column(attributes.getValue("Uuid"), getColumnName(text), ParameterTypeFactory
					.createHandler(symbolId, context));
			// The parameter type reads its own settings from the column element's attributes.
			col.ctype.deserialize(attributes);
			uuidColumnMap.put(col.uuid, col);
			nameColumnMap.put(col.name, col);
			return null;
		} else
			return null;
	}

	private Stack<String> ccolumnStack;

	/**
	 * Stack iteration runs from the outermost to the innermost entry, and null texts are skipped.
	 * Example: a column "Max" inside a CompoundColumn "Age", which sits inside one with no Text,
	 * is named "AgeMax".
	 */
	private String getColumnName(String columnText) {
		StringBuffer sb = new StringBuffer();
		for (String parentText : ccolumnStack)
			if (parentText != null)
				sb.append(parentText);
		sb.append(columnText);
		return sb.toString();
	}

	@Override
	public void endElement(String qName, ParsingHandler hanlder) {
		if (qName.equals("CompoundColumn"))
			ccolumnStack.pop();
	}

	@Override
	public void beginParsing(Attributes attributes) {
		// A fresh stack for each parse, dropped again in endParsing.
		this.ccolumnStack = new Stack<String>();
	}

	@Override
	public void endParsing() {
		ccolumnStack = null;
	}

	private class DocHandler implements DocumentHandler {

		@Override
		public ParsingHandler getRootHandler(String qName, Attributes attributes) {
			// The root must be "DecisionTable" with a numeric ModelVersion listed in
			// supportedVersions; anything else throws IllegalArgumentException.
			if (!qName.equals("DecisionTable"))
				throw new IllegalArgumentException("unexpected qName: " + qName);
			int modelVersion;
			try {
				modelVersion = Integer.parseInt(attributes.getValue("ModelVersion"));
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex.getMessage());
			}
			if (!Utils.IsSupportedVersion(modelVersion, supportedVersions))
				throw new IllegalArgumentException("unsupported model version: " + modelVersion);
			context.setModelVersion(modelVersion);
			return DecisionTable.this;
		}

		@Override
		public void beginDocument() {
			context.begin();
		}

		@Override
		public void endDocument() {
			context.end();
		}

	}

	/**
	 * Child handler for the DataGrid subtree; it collects raw row attributes that
	 * DecisionVariable.getData deserializes later.
	 */
	private static class DataGrid extends DummyHandler {
		public final int rowCount;
		public final Map<String, Attributes[]> data = new HashMap<String, Attributes[]>();
		private Attributes[] currentData;
		private int curIndex;

		DataGrid(String rowCount) {
			this.rowCount = Integer.valueOf(rowCount);
		}

		@Override
		public ParsingHandler startElement(String qName, Attributes attributes) {
			// Each DecisionVariable starts a fresh array of rowCount entries and resets the row
			// index; the TR elements after it fill that array in order. A TR before any
			// DecisionVariable, or more TRs than rowCount, throws.
			if (qName.equals("DecisionVariable")) {
				String name = attributes.getValue("name");
				currentData = new Attributes[rowCount];
				data.put(name, currentData);
				curIndex = 0;
			}
			if (qName.equals("TR"))
				currentData[curIndex++] = attributes;
			return null;
		}
	}
}
