/*
 * Stand-in for the app's .NET SOAP web services and its file host, which can't be had: one HTTP
 * server, reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so it answers every
 * host and address that the app names. POSTs to *.asmx are SOAP 1.1 calls answered from an H2
 * database in SQL Server mode, loaded from seed.sql; the app's sql_condition runs as it is, each
 * @name in it bound as a JDBC parameter from "values" (@name;value#...). Other requests are
 * served from the files folder by path (the version JSON, the photos, the apk).
 */
package lawyer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.tools.RunScript;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer {
	static final String ROOT = "stubs/server/";
	/** Files served in place of those in the files folder, by path: a test's own version JSON. */
	public static final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();

	/** Per paged service: its rows' element name, their columns, and the FROM ... WHERE 1=1 that conditions follow. */
	static final Map<String, String[]> TABLES = new HashMap<String, String[]>();
	static {
		TABLES.put("sell_b_lawyer_ser.asmx", new String[] { "Sell_B_Lawyer",
				"[Sell_B_Lawyer].AutoId AS AutoId, [Sell_B_Lawyer].Name AS Name, Temp1, Temp11, ImgUrl, TelePhone,"
						+ " (SELECT COUNT(*) FROM [messageBoard] WHERE [messageBoard].temp1 = CAST([Sell_B_Lawyer].AutoId AS VARCHAR)) AS MsgCount",
				" FROM [Sell_B_Lawyer] LEFT JOIN [S_City] ON [S_City].AutoId = [Sell_B_Lawyer].cityId WHERE 1=1" });
		TABLES.put("messageboard_ser.asmx", new String[] { "messageBoard",
				"AutoId, Message, InsertTime, (SELECT COUNT(*) FROM [MessageReply] WHERE [MessageReply].messageId = [messageBoard].AutoId) AS MsgReplyCount",
				" FROM [messageBoard] WHERE 1=1" });
		TABLES.put("messagereply_ser.asmx", new String[] { "MessageReply",
				"AutoId, RMessageContent, ModefTime", " FROM [MessageReply] WHERE 1=1" });
	}
	static final Pattern PARAMETER = Pattern.compile("@(\\w+)");

	static boolean started;
	static Connection db;

	/** Starts the server on the port once; where another copy of this class already holds the port, that one serves. */
	public static synchronized void start(int port) throws Exception {
		if (started)
			return;
		started = true;
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		}
		db = DriverManager.getConnection("jdbc:h2:mem:lawyer;DB_CLOSE_DELAY=-1;MODE=MSSQLServer;"
				+ "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		RunScript.execute(db, new FileReader(ROOT + "seed.sql", StandardCharsets.UTF_8));
		server.createContext("/", StubServer::handle);
		server.start();
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			if (path.toLowerCase().endsWith(".asmx")) {
				body = soap(path.substring(path.lastIndexOf('/') + 1).toLowerCase(), exchange).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			} else {
				body = served.get(path);
				File file = new File(ROOT + "files" + path);
				if (body == null && file.isFile())
					body = Files.readAllBytes(file.toPath());
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			}
		} catch (Exception e) {
			status = 500;
			body = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String soap(String service, HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()
				.getElementsByTagNameNS("*", "Body").item(0);
		Element call = (Element) firstElement(body);
		Map<String, String> in = new HashMap<String, String>();
		for (Node n = firstElement(call); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				in.put(n.getLocalName(), n.getTextContent());
		String method = call.getLocalName();
		String result = answer(service, method, in);
		return envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</"
				+ method + "Result></" + method + "Response>");
	}

	static String answer(String service, String method, Map<String, String> in) throws Exception {
		String[] table = TABLES.get(service);
		switch (service + "/" + method) {
		case "s_province_ser.asmx/Auto_GetAll":
			return rows("S_Province", "SELECT AutoId, Name FROM [S_Province] ORDER BY AutoId");
		case "s_city_ser.asmx/GetCityListByFK_Name":
			return rows("S_City", "SELECT [S_City].AutoId AS AutoId, [S_City].Name AS Name FROM [S_City]"
					+ " JOIN [S_Province] ON [S_Province].AutoId = [S_City].provinceId WHERE [S_Province].Name = ? ORDER BY [S_City].AutoId",
					in.get("name"));
		case "sell_b_goodstype_ser.asmx/Auto_GetListBy_FK_UserId":
			return rows("Sell_B_GoodsType", "SELECT AutoId, Name FROM [Sell_B_GoodsType] WHERE userId = ? ORDER BY AutoId", in.get("userId"));
		case "sell_b_lawyer_ser.asmx/Auto_GetObjectById":
			return rows(null, "SELECT " + table[1] + table[2] + " AND [Sell_B_Lawyer].AutoId = ?", in.get("autoId"));
		case "sell_b_lawyer_ser.asmx/GetDataCount":
			return count(table, in);
		case "sell_b_lawyer_ser.asmx/Auto_GetPage":
		case "messageboard_ser.asmx/Auto_GetPage":
		case "messagereply_ser.asmx/Auto_GetPage":
			List<Object> values = new ArrayList<Object>();
			String condition = bind(in, values);
			int pageSize = Integer.parseInt(in.get("pageSize"));
			values.add(Integer.parseInt(in.get("pageIndex")) * pageSize);
			values.add(pageSize);
			return "<Count>" + count(table, in) + "</Count><List>" + rows(table[0], "SELECT " + table[1] + table[2] + condition
					+ " ORDER BY [" + table[0] + "].AutoId OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", values.toArray()) + "</List>";
		case "messageboard_ser.asmx/AddObject":
			return insert("INSERT INTO [messageBoard] (Message, temp1, userId, InsertTime) VALUES (?, ?, ?, CURRENT_TIMESTAMP(0))",
					in.get("msgContent"), in.get("lawyerId"), in.get("userId"));
		case "messagereply_ser.asmx/AddObject":
			return insert("INSERT INTO [MessageReply] (RMessageContent, messageId, state, ModefTime) VALUES (?, ?, ?, CURRENT_TIMESTAMP(0))",
					in.get("msgContent"), in.get("msgId"), in.get("state"));
		}
		throw new IllegalArgumentException("no method " + method + " in " + service);
	}

	/** The condition with each @name made a parameter, its value added from "values". */
	static String bind(Map<String, String> in, List<Object> bound) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : in.get("values").split("#"))
			if (pair.indexOf(';') > 0)
				values.put(pair.substring(1, pair.indexOf(';')), pair.substring(pair.indexOf(';') + 1));
		Matcher m = PARAMETER.matcher(in.get("sql_condition"));
		StringBuffer condition = new StringBuffer();
		while (m.find()) {
			if (!values.containsKey(m.group(1)))
				throw new IllegalArgumentException("no value for @" + m.group(1));
			bound.add(values.get(m.group(1)));
			m.appendReplacement(condition, "?");
		}
		return m.appendTail(condition).toString();
	}

	static String count(String[] table, Map<String, String> in) throws Exception {
		List<Object> values = new ArrayList<Object>();
		ResultSet rs = query("SELECT COUNT(*)" + table[2] + bind(in, values), values.toArray());
		rs.next();
		return rs.getString(1);
	}

	/** Each row as an element named after its table, or the one row's columns alone where the table is null. */
	static String rows(String table, String sql, Object... values) throws Exception {
		ResultSet rs = query(sql, values);
		ResultSetMetaData meta = rs.getMetaData();
		StringBuilder xml = new StringBuilder();
		while (rs.next()) {
			if (table != null)
				xml.append('<').append(table).append('>');
			for (int i = 1; i <= meta.getColumnCount(); i++)
				xml.append('<').append(meta.getColumnLabel(i)).append('>').append(escape(rs.getString(i)))
						.append("</").append(meta.getColumnLabel(i)).append('>');
			if (table != null)
				xml.append("</").append(table).append('>');
		}
		return xml.toString();
	}

	static ResultSet query(String sql, Object... values) throws Exception {
		return setValues(db.prepareStatement(sql), values).executeQuery();
	}

	static String insert(String sql, Object... values) throws Exception {
		PreparedStatement statement = setValues(db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), values);
		statement.executeUpdate();
		ResultSet keys = statement.getGeneratedKeys();
		keys.next();
		return keys.getString(1);
	}

	static PreparedStatement setValues(PreparedStatement statement, Object... values) throws Exception {
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}

	static Node firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return n;
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
