/*
 * Stand-in for the Bluetooth printer (Leopardo A7, A7 Light, A8, X or Bluebamboo P25), a device
 * that is not rebuilt here. It sits on the other end of Robolectric's Bluetooth socket, reads what
 * the app writes, answers the status query ESC v, and writes what it received to a folder: the
 * text in printout.txt, wrapped at 48 columns as on paper, with the commands shown as readable
 * tags, and each raster image as a PNG made with the project's own ESCPUtil.EscToImage.
 */
package standin;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import me.zenromex.umovprinterandroid.mobileprinter.util.ESCPUtil;

import static org.robolectric.Shadows.shadowOf;

public class PrinterStandIn implements Runnable {

	private static final int COLUMNS = 48;

	private final InputStream fromApp;
	private final OutputStream toApp;
	private final int statusReply;
	private final File folder;
	private final Charset charset;
	private final StringBuilder printout = new StringBuilder();
	private final ByteArrayOutputStream text = new ByteArrayOutputStream();
	private ByteArrayOutputStream raster;
	private int rasterWidth;
	private int rasterHeight;
	private int images;
	private int column;
	private int barcodeWidth;
	private int barcodeHeight;
	private int barcodeHri;
	private volatile boolean stopped;
	private final Thread thread = new Thread(this, "printer stand-in");

	/**
	 * @param statusReply the byte that answers ESC v: 0 is ready, 1 is out of paper
	 * @param charset     how the printer reads text bytes: gb2312 on a Leopardo
	 */
	public PrinterStandIn(BluetoothSocket socket, int statusReply, File folder, String charset) {
		this.fromApp = shadowOf(socket).getOutputStreamSink();
		this.toApp = shadowOf(socket).getInputStreamFeeder();
		this.statusReply = statusReply;
		this.folder = folder;
		this.charset = Charset.forName(charset);
		folder.mkdirs();
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Reads what is still pending, then writes printout.txt and returns its text.
	 */
	public String stop() throws Exception {
		stopped = true;
		thread.join();
		Files.write(new File(folder, "printout.txt").toPath(), printout.toString().getBytes("UTF-8"));
		return printout.toString();
	}

	public File getImage(int number) {
		return new File(folder, "image-" + number + ".png");
	}

	@Override
	public void run() {
		try {
			while (true) {
				command(next());
			}
		} catch (EOFException e) {
			flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void command(int b) throws IOException {
		if (b == 0x1b) {
			escape(next());
		} else if (b == 0x1d) {
			groupSeparator(next());
		} else {
			flushImage();
			text.write(b);
		}
	}

	private void escape(int c) throws IOException {
		switch (c) {
			case '@': tag("RESET"); break;
			case 'J':
				tag("FEED " + next());
				printout.append('\n');
				column = 0;
				break;
			case '!': tag("FORMAT" + format(next())); break;
			case 'a': tag("ALIGN " + next()); break;
			case 'G': tag("DUPLICATE " + next()); break;
			case '2': tag("LINE SPACING DEFAULT"); break;
			case '3': tag("LINE SPACING " + next()); break;
			case 'v':
				tag("STATUS " + statusReply);
				toApp.write(statusReply);
				toApp.flush();
				break;
			default: tag("ESC " + c);
		}
	}

	private void groupSeparator(int c) throws IOException {
		switch (c) {
			case '*':
				int bytesWide = next();
				int mode = next();
				flushText();
				if (raster == null) {
					raster = new ByteArrayOutputStream();
					rasterWidth = bytesWide * 8;
					rasterHeight = 0;
				}
				raster.write(new byte[] {0x1d, '*', (byte) bytesWide, (byte) mode});
				for (int i = 0; i < bytesWide * 8 * mode; i++) {
					raster.write(next());
				}
				rasterHeight += 8 * mode;
				break;
			case '/': next(); break;
			case 'E': next(); break;
			case 'w': barcodeWidth = next(); break;
			case 'h': barcodeHeight = next(); break;
			case 'H': barcodeHri = next(); break;
			case 'k':
				int type = next();
				byte[] data = new byte[next()];
				for (int i = 0; i < data.length; i++) {
					data[i] = (byte) next();
				}
				tag("BARCODE " + (type == 73 ? "CODE128" : "TYPE " + type) + " width " + barcodeWidth + " height "
						+ barcodeHeight + " hri " + barcodeHri + ": " + new String(data, "US-ASCII"));
				break;
			case 'L': case 'W': tag("GS " + (char) c + " " + (next() + next() * 256)); break;
			case 'B': tag("REVERSE " + next()); break;
			default: tag("GS " + c);
		}
	}

	private static String format(int format) {
		String[] names = {"invert", "", "", "double-height", "underline", "bold", "", "double-width"};
		StringBuilder out = new StringBuilder();
		for (int bit = 0; bit < 8; bit++) {
			if ((format & (1 << bit)) != 0 && !names[bit].isEmpty()) {
				out.append(' ').append(names[bit]);
			}
		}
		return out.toString();
	}

	private void tag(String tag) {
		flush();
		printout.append('[').append(tag).append(']');
	}

	private void flush() {
		flushText();
		flushImage();
	}

	/**
	 * Adds the text received so far, wrapped at the 48 columns of the paper.
	 */
	private void flushText() {
		for (char c : new String(text.toByteArray(), charset).toCharArray()) {
			if (c != '\n' && column == COLUMNS) {
				printout.append('\n');
				column = 0;
			}
			printout.append(c);
			column = c == '\n' ? 0 : column + 1;
		}
		text.reset();
	}

	private void flushImage() {
		if (raster == null) {
			return;
		}
		File file = getImage(++images);
		Bitmap bitmap = ESCPUtil.EscToImage(raster.toByteArray(), rasterWidth, rasterHeight);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		printout.append("[IMAGE ").append(file.getName()).append(' ').append(rasterWidth).append('x')
				.append(rasterHeight).append("]\n");
		column = 0;
		raster = null;
	}

	/**
	 * The next byte from the app. A pipe whose writing thread has ended is read by polling, since
	 * it throws on a blocking read; once stopped and empty, it ends.
	 */
	private int next() throws IOException {
		while (fromApp.available() == 0) {
			if (stopped) {
				throw new EOFException();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new EOFException();
			}
		}
		return fromApp.read();
	}
}
