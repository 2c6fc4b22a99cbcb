package backend;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the backend replacement (stubs/): a DNS responder on 127.0.0.1:53 that answers from the same hosts
 * file the JVM is given (-Djdk.net.hosts.file). qiniu-android-sdk resolves its upload host with its own DNS
 * client (happy-dns, asking the server in net.dns1) instead of the JVM's resolver; the tests point net.dns1 here.
 * Names in the hosts file get an A record 127.0.0.1; any other name gets NXDOMAIN.
 */
public class Dns {

	private static boolean started;

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		Set<String> names = new HashSet<String>();
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null) {
			for (String line : Files.readAllLines(Paths.get(hosts), StandardCharsets.UTF_8)) {
				String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < parts.length; i++) {
					names.add(parts[i].toLowerCase(Locale.ROOT));
				}
			}
		}
		final DatagramSocket socket = new DatagramSocket(53, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			byte[] buf = new byte[512];
			while (true) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					socket.receive(p);
					byte[] reply = answer(buf, p.getLength(), names);
					if (reply != null) {
						socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
					}
				} catch (IOException e) {
					return;
				}
			}
		}, "backend-dns");
		t.setDaemon(true);
		t.start();
		started = true;
	}

	/** One question in, the same question and (for a known name asking A) one answer out. */
	static byte[] answer(byte[] q, int len, Set<String> names) {
		if (len < 12) {
			return null;
		}
		StringBuilder name = new StringBuilder();
		int i = 12;
		while (i < len && q[i] != 0) {
			int n = q[i] & 0xff;
			if (name.length() > 0) {
				name.append('.');
			}
			name.append(new String(q, i + 1, n, StandardCharsets.US_ASCII));
			i += n + 1;
		}
		int end = i + 5; // zero byte, type, class
		if (end > len) {
			return null;
		}
		int type = ((q[i + 1] & 0xff) << 8) | (q[i + 2] & 0xff);
		boolean known = names.contains(name.toString().toLowerCase(Locale.ROOT));
		boolean a = known && type == 1;
		byte[] r = new byte[end + (a ? 16 : 0)];
		System.arraycopy(q, 0, r, 0, end);
		r[2] = (byte) (0x80 | (q[2] & 0x01)); // response, recursion desired copied
		r[3] = (byte) (0x80 | (known ? 0 : 3)); // recursion available, NXDOMAIN for unknown names
		r[4] = 0; r[5] = 1; // one question
		r[6] = 0; r[7] = (byte) (a ? 1 : 0);
		r[8] = r[9] = r[10] = r[11] = 0;
		if (a) {
			byte[] rr = {(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1};
			System.arraycopy(rr, 0, r, end, rr.length);
		}
		return r;
	}
}
