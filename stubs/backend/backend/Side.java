/* Part of the backend replacement (stubs/, not the real services): the side hosts the program calls besides its
 * backend. The rate-prompt flag (book-soft.example) and the reviews (reviews.example) come from data/side.json;
 * share.appmaker.example and www.starsign.example serve pages from data/pages; the Qiniu upload hosts take the
 * uploads qiniu-android-sdk 7.1.2 posts (form upload, and mkblk/bput/mkfile above its 512 KB threshold) and keep
 * the files, which uploads.example (the app's Qiniu file domain) serves back under their keys, beside the data
 * images (data/img) and the watermark packs' zips (data/res). Upload tokens are not checked. */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import backend.Backend.Req;

class Side implements Backend.Handler {

	static final String[] HOSTS = { "book-soft.example", "reviews.example", "reviews.appmaker.example",
			"share.appmaker.example", "www.starsign.example", "uploads.example",
			"upload.qiniu.com", "up.qiniu.com", "upload-z1.qiniu.com", "up-z1.qiniu.com" };

	private final Map<String, Object> side = Backend.read("side.json");
	/** stored uploads: key -> file */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** resumable uploads under way: ctx -> bytes of the block so far */
	private final Map<String, byte[]> blocks = new HashMap<String, byte[]>();

	@Override
	public synchronized void handle(Req r) throws Exception {
		switch (r.host) {
		case "book-soft.example":
		case "reviews.example":
		case "reviews.appmaker.example":
			web(r);
			break;
		case "share.appmaker.example":
			if (r.path.equals("/contentShare/worn.html")) {
				r.file(new File(Backend.DATA, "pages/worn.html"));
			} else {
				r.notFound();
			}
			break;
		case "www.starsign.example":
			r.file(new File(Backend.DATA, "pages/home.html"));
			break;
		case "uploads.example":
			String key = r.path.substring(1);
			byte[] b = files.get(key);
			if (b != null) {
				r.send(200, Backend.type(key), b);
			} else if (key.startsWith("img/") || key.startsWith("res/")) {
				r.file(new File(Backend.DATA, key));
			} else {
				r.notFound();
			}
			break;
		default:
			qiniu(r);
		}
	}

	/** /web/phone/ad/index/{softwareId}/{version}, /web/phone/review/random/{n}/{softwareId}/{version}/{cid}, /web/phone/review/add/{softwareId}/{version}?id= */
	@SuppressWarnings("unchecked")
	private void web(Req r) throws Exception {
		String[] s = r.seg;
		if (s.length >= 5 && s[2].equals("ad") && s[3].equals("index")) {
			Map<String, Object> ad = (Map<String, Object>) ((Map<String, Object>) side.get("ad")).get(s[4]);
			String show = Backend.str(ad, "showEvaluate");
			r.ok("entity", Backend.map("ad_json", Backend.map("showEvaluate", show.isEmpty() ? "0" : show)));
			return;
		}
		Map<String, List<Map<String, Object>>> reviews = (Map<String, List<Map<String, Object>>>) side.get("reviews");
		if (s.length >= 8 && s[2].equals("review") && s[3].equals("random")) {
			List<Map<String, Object>> all = reviews.get(s[7]);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			if (all != null) {
				List<Map<String, Object>> mixed = new ArrayList<Map<String, Object>>(all);
				Collections.shuffle(mixed);
				int n = s[4].matches("\\d{1,3}") ? Integer.parseInt(s[4]) : 10;
				for (Map<String, Object> m : mixed.subList(0, Math.min(mixed.size(), n))) {
					rows.add(Backend.map("id", m.get("id"), "review_detail", m.get("review_detail")));
				}
			}
			r.ok("rows", rows);
			return;
		}
		if (s.length >= 5 && s[2].equals("review") && s[3].equals("add")) {
			for (List<Map<String, Object>> list : reviews.values()) {
				for (Map<String, Object> m : list) {
					if (Backend.str(m, "id").equals(r.get("id"))) {
						Backend.inc(m, "used", 1);
						r.ok();
						return;
					}
				}
			}
			r.fail(10012);
			return;
		}
		r.notFound();
	}

	/** The Qiniu upload API as qiniu-android-sdk uses it. */
	private void qiniu(Req r) throws Exception {
		r.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
		if (r.path.equals("/")) {
			Map<String, byte[]> parts = Backend.multipart(r);
			byte[] file = parts.get("file");
			if (file == null) {
				qiniuError(r, "file is empty");
				return;
			}
			String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash(file);
			files.put(key, file);
			r.json(Backend.map("key", key, "hash", hash(file)));
		} else if (r.seg[0].equals("mkblk") || r.seg[0].equals("bput")) {
			byte[] before = r.seg[0].equals("bput") ? blocks.remove(r.seg[1]) : new byte[0];
			if (before == null) {
				qiniuError(r, "no such ctx");
				return;
			}
			ByteArrayOutputStream block = new ByteArrayOutputStream();
			block.write(before);
			block.write(r.body);
			String ctx = UUID.randomUUID().toString();
			blocks.put(ctx, block.toByteArray());
			CRC32 crc = new CRC32();
			crc.update(r.body);
			// The checksum field is always empty in this stub, whereas the real Qiniu mkblk and
			// bput replies carry a non-empty block checksum.
			r.json(Backend.map("ctx", ctx, "checksum", "", "crc32", crc.getValue(), "offset", block.size(), "host", "http://" + r.host));
		} else if (r.seg[0].equals("mkfile")) {
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
				byte[] block = blocks.remove(ctx.trim());
				if (block == null) {
					qiniuError(r, "no such ctx");
					return;
				}
				file.write(block);
			}
			String key = null;
			// The segment right after mkfile holds the file size in the Qiniu API; this stub skips
			// it and never compares it with the joined blocks.
			for (int i = 1; i + 1 < r.seg.length; i++) {
				if (r.seg[i].equals("key")) {
					key = new String(Base64.getUrlDecoder().decode(r.seg[i + 1]), StandardCharsets.UTF_8);
				}
			}
			byte[] b = file.toByteArray();
			if (key == null) {
				key = hash(b);
			}
			files.put(key, b);
			r.json(Backend.map("key", key, "hash", hash(b)));
		} else {
			r.notFound();
		}
	}

	private void qiniuError(Req r, String error) throws Exception {
		r.send(400, "application/json", Backend.JSON.writeValueAsBytes(Backend.map("error", error)));
	}

	/**
	 * Gives the hex SHA-1 of the bytes, unlike Qiniu, whose file hash is its etag, a URL-safe
	 * Base64 string built from SHA-1 digests, so hashes and default keys here differ from the real
	 * service's.
	 */
	private static String hash(byte[] b) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
