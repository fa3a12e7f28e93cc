package com.ralderel.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file is fetched by the block engine behind DownloadTask and reported on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	@Test
	public void fileArrivesWholeWithProgressThenSuccess() throws Exception {
		final byte[] body = new byte[20000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		// Serves the file and the byte ranges the engine's block threads ask for.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = 0, to = body.length - 1;
			if (range != null) {
				String[] r = range.substring("bytes=".length()).split("-");
				from = Integer.parseInt(r[0]);
				to = Math.min(to, Integer.parseInt(r[1]));
			}
			exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body, from, to - from + 1);
			}
		});
		server.start();
		try {
			File target = new File(System.getProperty("java.io.tmpdir"), "dl-test-" + System.nanoTime() + ".bin");
			final Object[] result = new Object[1];
			final int[] lastPercent = { -1 };
			DownloadTask task = new DownloadTask();
			task.setSuccessListener((t, r) -> result[0] = r);
			task.setProgressCallback(p -> lastPercent[0] = p);
			task.download("http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.bin", target.getPath());

			long end = System.currentTimeMillis() + 40000;
			while (result[0] == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(target.getPath(), result[0]);
			assertEquals(100, lastPercent[0]);
			assertArrayEquals(body, Files.readAllBytes(target.toPath()));
			target.delete();
		} finally {
			server.stop(0);
		}
	}
}
