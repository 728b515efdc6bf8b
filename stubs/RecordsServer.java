// A plain stand-in for the game's online records (hall of fame) server, which can't be had.
// It is NOT the real server. The game reaches it through the JVM HTTP proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); it serves the 20 entries built from the data file.
//
// Run from the project root:  java stubs/RecordsServer.java [port] [datafile]
// Defaults: port 8080, datafile "stubs/records.txt" relative to the working directory.
// The data file is read fresh on every request; see the top of records.txt for its format.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class RecordsServer
{
	static final String PATH = "/products/at3dn/getrecords.php";
	static final String ALLOWED = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-:@()<>%#$ ";
	static final int ENTRIES = 20;

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/records.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex, data));
		server.start();
		System.out.println("listening on " + port + " (data file " + data.toAbsolutePath() + ")");
		System.out.flush();
	}

	static void handle(HttpExchange ex, Path data) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String pid = null;
		if (query != null)
			for (String part : query.split("&"))
				if (part.startsWith("pid=")) pid = part.substring(4);
		System.out.println(ex.getRequestMethod() + " " + path + " pid=" + pid);
		System.out.flush();
		if (!PATH.equals(path)) reply(ex, 404, "not found\n");
		else if (!ex.getRequestMethod().equals("GET")) reply(ex, 405, "only GET\n");
		else if (pid == null || !pid.matches("[0-9]+")) reply(ex, 400, "missing or non-numeric pid\n");
		else
		{
			try
			{
				reply(ex, 200, body(data));
			}
			catch (Exception e)
			{
				System.out.println("  error: " + e.getMessage());
				reply(ex, 500, "bad data file: " + e.getMessage() + "\n");
			}
		}
	}

	// Builds "flag|name|code|score=" x 20 from lines "flag name code score" (real score, no offset).
	static String body(Path data) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (count == ENTRIES) break;
			String[] f = line.split("\\s+");
			if (f.length != 4) throw new IllegalArgumentException("need 4 fields: " + line);
			int score = Integer.parseInt(f[3]);
			if (!f[0].matches("[0-2]")) throw new IllegalArgumentException("flag must be 0, 1 or 2: " + line);
			if (score < 0 || score > 89999) throw new IllegalArgumentException("score must be 0..89999: " + line);
			sb.append(f[0]).append('|').append(field(f[1], 8, line)).append('|')
				.append(field(f[2], 3, line)).append('|').append(10000 + score).append('=');
			count++;
		}
		for (; count < ENTRIES; count++) sb.append("2|        |   |10000=");
		return sb.toString();
	}

	static String field(String s, int width, String line)
	{
		s = s.toUpperCase();
		if (s.length() > width) throw new IllegalArgumentException("longer than " + width + ": " + line);
		for (char c : s.toCharArray())
			if (ALLOWED.indexOf(c) < 0) throw new IllegalArgumentException("bad character '" + c + "': " + line);
		return String.format("%-" + width + "s", s);
	}

	static void reply(HttpExchange ex, int status, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		ex.getResponseHeaders().set("Content-Type", "text/plain");
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
