/*
 * Splits a multipart body at each boundary, keeping unnamed-file parts as text fields and the last
 * part with a filename as the file; a body without a file part fails.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data body as sent by the app's HttpClient.upload: text fields plus one file part.
 */
class Multipart {

	final Map<String, String> fields = new HashMap<String, String>();
	String fileField;
	String fileName;
	String fileType;
	byte[] fileData;

	Multipart(String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			throw new Fail("上传格式不正确");
		}
		String boundary = contentType.substring(b + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			// Data ends two bytes before the next boundary, so the CRLF preceding it is dropped.
			int dataEnd = next - 2; // CRLF before the boundary
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (file != null) {
				fileField = name;
				fileName = file;
				fileType = header(head, "Content-Type");
				fileData = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, fileData, 0, fileData.length);
			} else if (name != null) {
				fields.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		if (fileData == null) {
			throw new Fail("没有上传文件");
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static String header(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (line.toLowerCase().startsWith(key.toLowerCase() + ":")) {
				return line.substring(key.length() + 1).trim();
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
