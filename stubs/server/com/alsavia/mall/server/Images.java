// Stand-in for the app's server (not the real API): placeholder pictures and plain web pages.
package com.alsavia.mall.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The pictures that seed data names (http://img.shop.example/upload/...) have no files behind
 * them: each is answered with a small solid-colour PNG whose colour comes from the name, so
 * different pictures look different. Web pages (/H5/..., *.html) are answered with a plain page
 * naming the path.
 */
final class Images {

    private static final int DEFAULT_SIZE = 96;
    private static final int MAX_SIZE = 1024;
    private static final Map<String, byte[]> CACHE = new HashMap<>();

    private Images() {
    }

    static boolean isImagePath(String path) {
        String p = path.toLowerCase(java.util.Locale.ROOT);
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg");
    }

    static boolean isPagePath(String path) {
        String p = path.toLowerCase(java.util.Locale.ROOT);
        return p.startsWith("/h5/") || p.equals("/h5") || p.endsWith(".html") || p.endsWith(".htm");
    }

    /**
     * A PNG for the picture name (the path, without query). Width and height come from the query's
     * "w" and "h" when given (the app's Image reads them the same way), else 96 × 96.
     */
    static synchronized byte[] placeholder(String path, String rawQuery) {
        int w = sizeFrom(rawQuery, "w");
        int h = sizeFrom(rawQuery, "h");
        String key = path.toLowerCase(java.util.Locale.ROOT) + "|" + w + "x" + h;
        byte[] png = CACHE.get(key);
        if (png == null) {
            png = solidPng(w, h, colourFor(path.toLowerCase(java.util.Locale.ROOT)));
            CACHE.put(key, png);
        }
        return png;
    }

    /** A colour from the name's hash: hue anywhere, mid saturation and brightness. */
    static Color colourFor(String name) {
        int hash = name.hashCode();
        float hue = ((hash & 0x7fffffff) % 360) / 360f;
        float saturation = 0.35f + (((hash >>> 9) & 0xff) / 255f) * 0.3f;
        float brightness = 0.7f + (((hash >>> 17) & 0xff) / 255f) * 0.2f;
        return new Color(Color.HSBtoRGB(hue, saturation, brightness));
    }

    private static byte[] solidPng(int w, int h, Color colour) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = colour.getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int sizeFrom(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    try {
                        int v = Integer.parseInt(pair.substring(name.length() + 1));
                        if (v > 0) {
                            return Math.min(v, MAX_SIZE);
                        }
                    } catch (NumberFormatException ignored) {
                        return DEFAULT_SIZE;
                    }
                }
            }
        }
        return DEFAULT_SIZE;
    }

    /** A plain page naming the path (and its query, when there is one). */
    static byte[] page(String host, String path, String rawQuery) {
        String shown = escape(path);
        String query = rawQuery == null || rawQuery.isEmpty() ? "" : "<p>" + escape(rawQuery) + "</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + shown + "</title></head>"
                + "<body><h3>" + shown + "</h3>" + query
                + "<p>" + escape(host == null ? "" : host) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
