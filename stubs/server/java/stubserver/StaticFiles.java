// Stand-in for the platform and hospital servers that can't be had: the files the client downloads,
// made in memory at start-up — PNG pictures drawn with java.awt, zips, placeholder APKs, a WAV
// tone, indoor map PNG/XML pairs, HTML pages — served with Content-Length and single Range (206).
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

final class StaticFiles {

    /** One file: its bytes and content type. */
    static final class Entry {
        final byte[] data;
        final String type;

        Entry(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Color[] PALETTE = {
        new Color(0xBBDEFB), new Color(0xC8E6C9), new Color(0xFFE0B2), new Color(0xE1BEE7), new Color(0xB2EBF2),
    };

    /** Files by path relative to a base ("Images/Maps/M1001A.png"); the same tree under every base. */
    final Map<String, Entry> files = new ConcurrentHashMap<>();

    StaticFiles(Store store) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (JSONObject f : Json.list(store.data.optJSONArray("Files"))) {
            files.put(Json.str(f, "Path"), make(f));
        }
        for (JSONObject map : Json.list(store.data.optJSONArray("Maps"))) {
            String code = Json.str(map, "Code");
            files.put("Images/Maps/" + code + ".xml", new Entry(mapXml(map).getBytes(StandardCharsets.UTF_8),
                    "text/xml; charset=utf-8"));
            files.put("Images/Maps/" + code + ".png", new Entry(mapPng(map), "image/png"));
        }
        for (JSONObject t : store.tenants.values()) {
            for (JSONObject d : Json.list(t.optJSONArray("Doctors"))) {
                addPicture(store, Json.str(d, "PhotoPath"), Json.str(d, "Code"), true);
            }
        }
        for (JSONObject s : Json.list(store.knowledge().optJSONArray("Symptoms"))) {
            addPicture(store, Json.str(s, "ImagePath"), Json.str(s, "Code"), false);
        }
    }

    /** A generated picture for a data path (absolute under the base, or relative), unless one exists. */
    private void addPicture(Store store, String path, String label, boolean portrait) throws IOException {
        String rel = path.startsWith(store.base) ? path.substring(store.base.length()) : path;
        if (rel.isEmpty() || rel.startsWith("http") || files.containsKey(rel)) {
            return;
        }
        Color color = PALETTE[Math.abs(label.hashCode()) % PALETTE.length].darker();
        files.put(rel, new Entry(portrait ? portrait(color) : picture(160, 120, color, label), "image/png"));
    }

    private static Entry make(JSONObject f) throws IOException {
        String kind = Json.str(f, "Kind");
        switch (kind) {
            case "png":
                return new Entry(picture(Json.num(f, "Width", 64), Json.num(f, "Height", 64),
                        Color.decode(Json.str(f, "Color").isEmpty() ? "#607D8B" : Json.str(f, "Color")), Json.str(f, "Label")),
                        "image/png");
            case "text":
                return new Entry(Json.str(f, "Text").getBytes(StandardCharsets.UTF_8),
                        Json.str(f, "Type").isEmpty() ? "text/plain; charset=utf-8" : Json.str(f, "Type"));
            case "zip":
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (JSONObject e : Json.list(f.optJSONArray("Entries"))) {
                        zip.putNextEntry(new ZipEntry(Json.str(e, "Path")));
                        zip.write(make(e).data);
                        zip.closeEntry();
                    }
                }
                return new Entry(bytes.toByteArray(), "application/zip");
            case "apk":
                return new Entry(apk(Json.str(f, "Path"), Json.num(f, "Size", 16384)), "application/vnd.android.package-archive");
            case "wav":
                return new Entry(wav(Json.num(f, "Millis", 400)), "audio/wav");
            default:
                throw new IOException("unknown file kind " + kind + " for " + Json.str(f, "Path"));
        }
    }

    // ---------------------------------------------------------------- generated content

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    /** Draws text centred at (x, y) if the font can show it; otherwise nothing. */
    private static void label(Graphics2D g, String text, int x, int y, int size) {
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, size));
        if (text.isEmpty() || font.canDisplayUpTo(text) != -1) {
            return;
        }
        g.setFont(font);
        int w = g.getFontMetrics().stringWidth(text);
        g.drawString(text, x - w / 2, y + g.getFontMetrics().getAscent() / 2 - 2);
    }

    /** A banner: a vertical gradient of the colour, a light band, a border and the label. */
    static byte[] picture(int w, int h, Color color, String text) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        for (int y = 0; y < h; y++) {
            float k = 1f - 0.35f * y / Math.max(1, h);
            g.setColor(new Color((int) (color.getRed() * k), (int) (color.getGreen() * k), (int) (color.getBlue() * k)));
            g.drawLine(0, y, w, y);
        }
        g.setColor(new Color(255, 255, 255, 60));
        g.fillOval(-w / 4, h / 2, w, h);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(Math.max(1, Math.min(w, h) / 40f)));
        g.drawRect(1, 1, w - 3, h - 3);
        label(g, text, w / 2, h / 2, Math.min(h / 3, w / Math.max(4, text.length())));
        g.dispose();
        return png(img);
    }

    /** A doctor's photo: a head and shoulders on a coloured background. */
    static byte[] portrait(Color color) throws IOException {
        BufferedImage img = new BufferedImage(120, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setColor(color);
        g.fillRect(0, 0, 120, 150);
        g.setColor(Color.WHITE);
        g.fillOval(15, 95, 90, 110);
        g.setColor(new Color(0xF1C27D));
        g.fillOval(35, 30, 50, 60);
        g.setColor(new Color(0x3E2723));
        g.fillArc(33, 24, 54, 40, 0, 180);
        g.dispose();
        return png(img);
    }

    private static String attr(String name, String value) {
        return value.isEmpty() ? "" : " " + name + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;") + "\"";
    }

    private static void area(StringBuilder sb, JSONObject a, String indent) {
        sb.append(indent).append("<Area");
        for (String k : new String[] {"Code", "Title", "Points", "Desc", "Path", "Event", "Version", "NeedXml"}) {
            sb.append(attr(k, Json.str(a, k)));
        }
        List<JSONObject> children = Json.list(a.optJSONArray("Children"));
        if (children.isEmpty()) {
            sb.append("/>\n");
            return;
        }
        sb.append(">\n");
        for (JSONObject ch : children) {
            area(sb, ch, indent + "  ");
        }
        sb.append(indent).append("</Area>\n");
    }

    /** The hot-spot XML read by the client's XmlConfigReader: one root, Area children with attributes. */
    static String mapXml(JSONObject map) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Map");
        sb.append(attr("Code", Json.str(map, "Code"))).append(attr("Title", Json.str(map, "Title")))
                .append(attr("Version", Json.str(map, "Version"))).append(">\n");
        for (JSONObject a : Json.list(map.optJSONArray("Areas"))) {
            area(sb, a, "  ");
        }
        return sb.append("</Map>\n").toString();
    }

    /** The floor plan: each area's polygon filled, outlined and labelled with its code. */
    static byte[] mapPng(JSONObject map) throws IOException {
        int w = Json.num(map, "Width", 480);
        int h = Json.num(map, "Height", 320);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        g.setColor(new Color(0xFAFAFA));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xE0E0E0));
        for (int x = 0; x < w; x += 20) {
            g.drawLine(x, 0, x, h);
        }
        for (int y = 0; y < h; y += 20) {
            g.drawLine(0, y, w, y);
        }
        int i = 0;
        for (JSONObject a : Json.list(map.optJSONArray("Areas"))) {
            String[] pts = Json.str(a, "Points").split(",");
            Polygon poly = new Polygon();
            for (int k = 0; k + 1 < pts.length; k += 2) {
                poly.addPoint(Integer.parseInt(pts[k].trim()), Integer.parseInt(pts[k + 1].trim()));
            }
            g.setColor(PALETTE[i++ % PALETTE.length]);
            g.fillPolygon(poly);
            g.setColor(new Color(0x455A64));
            g.setStroke(new BasicStroke(2));
            g.drawPolygon(poly);
            Rectangle r = poly.getBounds();
            label(g, Json.str(a, "Code"), r.x + r.width / 2, r.y + r.height / 2, 20);
        }
        g.dispose();
        return png(img);
    }

    /**
     * A placeholder APK (a zip: manifest text, version file, stored filler to reach the size). It
     * is a real download with a fixed length, not an installable package.
     */
    static byte[] apk(String name, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: stub server\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[Math.max(0, size - 400)];
            new Random(name.hashCode()).nextBytes(filler);
            ZipEntry e = new ZipEntry("assets/filler.bin");
            e.setMethod(ZipEntry.STORED);
            e.setSize(filler.length);
            CRC32 crc = new CRC32();
            crc.update(filler);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(filler);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A short 880 Hz tone, 8 kHz 16-bit mono PCM. */
    static byte[] wav(int millis) {
        int samples = 8000 * millis / 1000;
        int dataLen = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + dataLen, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 16000, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, dataLen, 4);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1.0, Math.min(i, samples - i) / 400.0);
            le(out, (int) (Math.sin(2 * Math.PI * 880 * i / 8000.0) * 12000 * fade), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int n) {
        for (int i = 0; i < n; i++) {
            out.write((v >> (8 * i)) & 0xFF);
        }
    }

    // ---------------------------------------------------------------- serving

    /**
     * Answers GET/HEAD of a file: 200 with Content-Length, or 206 for one "bytes=a-b" range (also
     * "a-" and "-n"); 416 for a range past the end; 404 when there is no such file.
     */
    void serve(HttpExchange ex, String rel) throws IOException {
        Entry e = files.get(rel);
        if (e == null) {
            StubServer.send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + rel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int len = e.data.length;
        int from = 0;
        int to = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, len - Integer.parseInt(m.group(2)));
                } else {
                    from = Integer.parseInt(m.group(1));
                    to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
                }
                if (from >= len || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    StubServer.send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            }
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", e.type);
        int count = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, count);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(e.data, from, count);
        }
    }

    // ---------------------------------------------------------------- uploads

    /** One uploaded file: form field, file name and bytes. */
    static final class Upload {
        final String field;
        final String fileName;
        final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /**
     * The files of a multipart/form-data body (parts without a file name are skipped); a body of
     * any other type is one file named by the fallback.
     */
    static List<Upload> uploads(String contentType, byte[] body, String fallbackName) {
        List<Upload> out = new ArrayList<>();
        String ct = contentType == null ? "" : contentType;
        int bi = ct.toLowerCase().indexOf("boundary=");
        if (!ct.toLowerCase().startsWith("multipart/") || bi < 0) {
            if (body.length > 0) {
                out.add(new Upload("file", fallbackName, body));
            }
            return out;
        }
        String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : next;
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, dataEnd);
            String field = param(head, "name");
            String file = param(head, "filename");
            if (file != null && !file.isEmpty()) {
                String name = file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1);
                out.add(new Upload(field == null ? "" : field, name, data));
            }
            pos = next;
        }
        return out;
    }

    private static String param(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
