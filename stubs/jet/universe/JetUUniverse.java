// Stand-in for the report engine's catalog: connections (JDBC url/user/password), queries (connection + SQL),
// formulas (SQL expressions) and parameters (name/type/default), read from a catalog file in JSON.
package jet.universe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;

/**
 * File form (.cat):
 * {"name":"Sales","connections":[{"name":"conn","url":"jdbc:h2:...","user":"sa","password":""}],
 *  "queries":[{"name":"Orders","connection":"conn","sql":"select ... where REGION = @pRegion"}],
 *  "formulas":[{"name":"Total","expression":"PRICE * QTY"}],
 *  "parameters":[{"name":"pRegion","type":"String","default":"East"}]}
 * Optional: connection "driver", "dateFormat", "timeFormat", "timestampFormat"; query "maxRows", "maxDuration";
 * formula "connection" (limits it to one connection), "global"; "wheres":[{"name":..,"sql":..}] (named where
 * portions). A relative `RUNSCRIPT FROM 'file'` in a url is read from the catalog's folder.
 */
public class JetUUniverse extends JetObject {

	private static final Pattern RUNSCRIPT = Pattern.compile("(?i)(RUNSCRIPT\\s+FROM\\s+')([^']*)(')");

	private String name;
	private String path;
	private final List connections = new ArrayList();
	private final List queries = new ArrayList();
	private final List formulas = new ArrayList();
	private final List parameters = new ArrayList();
	private final Hashtable wherePortions = new Hashtable();

	public JetUUniverse(String instName) {
		super(instName);
		this.name = instName;
	}

	/**
	 * Reads a catalog file (JSON, see the class comment).
	 *
	 * @throws ReadFailureException the file is missing or cannot be read
	 * @throws UniverseFileException the file is not a catalog
	 */
	public static JetUUniverse LoadUniverse(String path) throws ReadFailureException, UniverseFileException {
		File file = new File(path);
		String text;
		try {
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ReadFailureException("Cannot read catalog " + path, e);
		}
		try {
			JetUUniverse u = fromJSON(new JSONObject(text), file.getAbsoluteFile().getParentFile());
			u.path = file.getAbsolutePath();
			return u;
		} catch (JSONException e) {
			throw new UniverseFileException("catalog " + path + ": " + e.getMessage(), e);
		}
	}

	/** Builds a catalog from its JSON form; relative script files in urls are taken from baseDir (if given). */
	public static JetUUniverse fromJSON(JSONObject json, File baseDir) {
		String name = json.optString("name", null);
		JetUUniverse u = new JetUUniverse(name);
		JSONArray a = json.optJSONArray("connections");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject c = (JSONObject) a.get(i);
			JetUJDBCConnection conn = new JetUJDBCConnection(c.getString("name"),
					resolveScripts(c.getString("url"), baseDir), c.optString("user", ""), c.optString("password", ""));
			conn.setJdbcDriver(c.optString("driver", null));
			conn.setDateFormat(c.optString("dateFormat", conn.getDateFormat()));
			conn.setTimeFormat(c.optString("timeFormat", conn.getTimeFormat()));
			conn.setTimestampFormat(c.optString("timestampFormat", conn.getTimestampFormat()));
			u.addConnection(conn);
		}
		a = json.optJSONArray("queries");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject q = (JSONObject) a.get(i);
			JetUQuery query = new JetUQuery(q.getString("name"), q.optString("connection", null), q.getString("sql"));
			query.setMaxRows(q.optInt("maxRows", 0));
			query.setMaxDuration(q.optInt("maxDuration", 0));
			u.addQuery(query);
		}
		a = json.optJSONArray("formulas");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject f = (JSONObject) a.get(i);
			JetUFormula formula = new JetUFormula(f.getString("name"), f.getString("expression"));
			formula.setConnectionName(f.optString("connection", null));
			formula.formulainfo.isGlobal = f.optBoolean("global", false);
			u.addFormula(formula);
		}
		a = json.optJSONArray("parameters");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject p = (JSONObject) a.get(i);
			u.addParameter(new JetUParameter(p.getString("name"), p.optString("type", "String"),
					p.optString("default", null)));
		}
		a = json.optJSONArray("wheres");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject w = (JSONObject) a.get(i);
			u.wherePortions.put(w.getString("name").toUpperCase(), w.getString("sql"));
		}
		return u;
	}

	private static String resolveScripts(String url, File baseDir) {
		if (url == null || baseDir == null)
			return url;
		Matcher m = RUNSCRIPT.matcher(url);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String script = m.group(2);
			File f = new File(script);
			if (!f.isAbsolute() && !script.startsWith("classpath:") && new File(baseDir, script).isFile())
				script = new File(baseDir, script).getAbsolutePath().replace('\\', '/');
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + script + m.group(3)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	/** @return the name that identifies the catalog: the file it was read from, else its name. */
	public String getQualifyName() {
		return path != null ? path : name;
	}

	/** @return the file the catalog was read from, or null. */
	public String getPath() {
		return path;
	}

	public void addConnection(JetUConnection c) {
		adopt(c);
		connections.add(c);
	}

	public void addQuery(JetUQueriable q) {
		adopt(q);
		queries.add(q);
	}

	public void addFormula(JetUFormula f) {
		adopt(f);
		formulas.add(f);
	}

	public void addParameter(JetUParameter p) {
		adopt(p);
		parameters.add(p);
	}

	private void adopt(JetUResourceEntity e) {
		e.setUniverse(this);
		add(e);
	}

	public List getConnections() {
		return connections;
	}

	public List getQueries() {
		return queries;
	}

	public List getFormulas() {
		return formulas;
	}

	public List getParameters() {
		return parameters;
	}

	/** @return the connection of this name (case ignored), or null. */
	public JetUConnection getConnection(String name) {
		return (JetUConnection) find(connections, name);
	}

	/** @return the formula of this name (case ignored), or null. */
	public JetUFormula getFormula(String name) {
		return (JetUFormula) find(formulas, name);
	}

	/** @return the parameter of this name (case ignored), or null. */
	public JetUParameter getParameter(String name) {
		return (JetUParameter) find(parameters, name);
	}

	/** @return the query of this name (case ignored), or null. */
	public JetUQueriable getQuery(String name) {
		return (JetUQueriable) find(queries, name);
	}

	private static JetUResourceEntity find(List list, String name) {
		if (name == null)
			return null;
		for (Iterator i = list.iterator(); i.hasNext();) {
			JetUResourceEntity e = (JetUResourceEntity) i.next();
			if (name.equalsIgnoreCase(e.getResourceName()))
				return e;
		}
		return null;
	}

	/** The data source of a name is the connection of that name; null if there is none. */
	public JetUDatabase getDatabase(String dataSourceName) {
		JetUConnection c = getConnection(dataSourceName);
		return c == null ? null : new JetUDatabase(c.getResourceName(), c);
	}

	/** @return the names of the data sources (the connections). */
	public Vector getAllDatabaseNames() {
		Vector names = new Vector();
		for (Iterator i = connections.iterator(); i.hasNext();)
			names.add(((JetUConnection) i.next()).getResourceName());
		return names;
	}

	/**
	 * @return the query of this name; when a data source is given, only a query on that connection (or on no
	 *         named connection) matches. Null if none.
	 */
	public JetUQueriable getQueriableByResourceName(String dataSourceName, String queryName) {
		JetUQueriable q = getQuery(queryName);
		if (q == null || dataSourceName == null || q.getConnectionName() == null
				|| q.getConnectionName().equalsIgnoreCase(dataSourceName))
			return q;
		return null;
	}

	/** @return the formulas usable on a data source: those of that connection and those of no connection. */
	public Vector getFormulasInDatabase(String dataSourceName) {
		Vector result = new Vector();
		for (Iterator i = formulas.iterator(); i.hasNext();) {
			JetUFormula f = (JetUFormula) i.next();
			if (f.getConnectionName() == null || dataSourceName == null
					|| f.getConnectionName().equalsIgnoreCase(dataSourceName))
				result.add(f);
		}
		return result;
	}

	/** @return the named where portion of the catalog, or null if there is none of that name. */
	public String getWherePortion(String whereName) {
		return whereName == null ? null : (String) wherePortions.get(whereName.toUpperCase());
	}

	/**
	 * The description of a query's column, or of a catalog formula (its type is found by running the
	 * expression as an extra column of the query). Null if the name is neither, or the query cannot run.
	 */
	public DbColDesc getSQLType(String dataSourceName, String queryName, String columnName) {
		JetUQueriable q = getQueriableByResourceName(dataSourceName, queryName);
		if (q == null || columnName == null)
			return null;
		try {
			DbColDesc d = q.getColumnDesc(columnName);
			if (d != null)
				return copy(d);
			JetUFormula f = getFormula(columnName);
			if (f != null) {
				DbColDesc[] fd = formulaColumns(q, new JetUFormula[] { f });
				return fd[fd.length - 1];
			}
		} catch (SQLException e) {
			// the query cannot run: the column is unknown
		}
		return null;
	}

	/**
	 * Runs the query with the formulas as extra select columns (`select q.*, (expr) as "NAME" from (sql) q`)
	 * and returns the descriptions of all columns.
	 */
	public DbColDesc[] formulaColumns(JetUQueriable q, JetUFormula[] fs) throws SQLException {
		JetUQuery probe = new JetUQuery(q.getResourceName(), q.getConnectionName(), selectWithFormulas(q, fs));
		probe.setUniverse(this);
		return probe.getColumnDescs();
	}

	/** @return the SQL (with `@name` parameters) of a query with the formulas as extra select columns. */
	public String selectWithFormulas(JetUQueriable q, JetUFormula[] fs) {
		StringBuilder sb = new StringBuilder("select Q__.*");
		for (int i = 0; fs != null && i < fs.length; i++)
			sb.append(", (").append(fs[i].getExpression()).append(") as \"")
					.append(fs[i].getResourceNameInUpperCase()).append('"');
		return sb.append(" from (").append(q.getSql()).append(") Q__").toString();
	}

	/** @return a ParamDesc (current value) for each catalog parameter, by upper-case name. */
	public Hashtable getParamDescs() {
		Hashtable result = new Hashtable();
		for (Iterator i = parameters.iterator(); i.hasNext();) {
			JetUParameter p = (JetUParameter) i.next();
			result.put(p.getResourceNameInUpperCase(), p.toParamDesc());
		}
		return result;
	}

	/** The formulas of a data source as a JavaFormula (the stand-in's formulas stay SQL expressions). */
	public JavaFormula loadJavaFormula(String dataSourceName) throws ReadFailureException, FileNotFoundException,
			GenerateFormulasCodeException, ClassNotFoundException, IOException, InstantiationException,
			IllegalAccessException, LoadJavaFormulaException {
		JavaFormula jf = new JavaFormula();
		for (Iterator i = getFormulasInDatabase(dataSourceName).iterator(); i.hasNext();) {
			JetUFormula f = (JetUFormula) i.next();
			jf.addFormula(f.getResourceNameInUpperCase(), f.getExpression());
		}
		Hashtable params = new Hashtable();
		for (Iterator i = parameters.iterator(); i.hasNext();) {
			JetUParameter p = (JetUParameter) i.next();
			params.put(p.getResourceNameInUpperCase(), p.getDbValue());
		}
		jf.setParameters(params);
		return jf;
	}

	private static DbColDesc copy(DbColDesc d) {
		DbColDesc c = new DbColDesc(d.colName, d.sqlType, d.precision, d.scale, d.nullable);
		c.currency = d.currency;
		return c;
	}

	/** The catalog objects being loaded are read against (set around a load), or null. */
	private static JetUUniverse current;
	/** How many holders use this catalog (refer() adds one, free() takes one off). */
	private int references;

	public static synchronized JetUUniverse GetCurrentUniverse() {
		return current;
	}

	public static synchronized void setUniverse(JetUUniverse universe) {
		current = universe;
	}

	/** One more holder uses the catalog. */
	public synchronized void refer() {
		references++;
	}

	/** A holder is done with the catalog; once no holder is left it is no one's current catalog. */
	public synchronized void free() {
		if (references > 0)
			references--;
		if (references == 0) {
			synchronized (JetUUniverse.class) {
				if (current == this)
					current = null;
			}
		}
	}

	public synchronized int getReferences() {
		return references;
	}

	/** @return the catalog file's full path (null if not loaded from a file). */
	public String getFullFileName() {
		return path;
	}

	/** @return the directory of the catalog file (null if not loaded from a file). */
	public String getFilePath() {
		return path == null ? null : new File(path).getParent();
	}

	/** @return the connection, query, formula or parameter of this name (in that order), or null. */
	public JetUResourceEntity getAnyResourceByName(String name) {
		JetUResourceEntity e = getConnection(name);
		if (e == null)
			e = (JetUResourceEntity) getQuery(name);
		if (e == null)
			e = getFormula(name);
		if (e == null)
			e = getParameter(name);
		return e;
	}
}
