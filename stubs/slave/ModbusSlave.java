/*
 * Stand-in for a Modbus slave device (not part of the program): a plain in-memory slave for tests
 * and for trying the program without hardware. It keeps coils, discrete inputs, holding and input
 * registers (TABLE_SIZE of each) and answers from them function codes 1-8, 11, 15-17, 22, 23 and
 * 43/14; other function codes and addresses outside the tables get exception responses.
 * It serves Modbus/TCP framing over TCP or UDP on 127.0.0.1, or RTU or ASCII framing on a serial
 * device such as one end of a pty pair made by `socat -d -d pty,raw,echo=0 pty,raw,echo=0`.
 *
 *   java stubs/slave/ModbusSlave.java tcp|udp PORT
 *   java stubs/slave/ModbusSlave.java rtu|ascii DEVICE
 */
package slave;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ModbusSlave implements Closeable {
	public static final int TABLE_SIZE = 10000;

	public final boolean[] coils = new boolean[TABLE_SIZE];
	public final boolean[] discreteInputs = new boolean[TABLE_SIZE];
	public final int[] holdingRegisters = new int[TABLE_SIZE];
	public final int[] inputRegisters = new int[TABLE_SIZE];
	/** While set, requests are read and dropped without an answer. */
	public volatile boolean silent;
	/** The unit (slave) id of the last request, -1 before the first. */
	public volatile int lastUnit = -1;

	private final String mode;
	private final Closeable channel;
	private final Thread thread;
	private volatile boolean closed;
	private boolean listenOnly;
	private int asciiDelimiter = '\n';
	private int eventCount;

	/**
	 * Starts a slave.
	 *
	 * @param mode "tcp", "udp", "rtu" or "ascii"
	 * @param where the port (0 picks a free one) for tcp and udp, the device path for rtu and ascii
	 */
	public ModbusSlave(String mode, String where) throws IOException {
		this.mode = mode;
		InetAddress local = InetAddress.getLoopbackAddress();
		Runnable loop;
		if (mode.equals("tcp")) {
			ServerSocket server = new ServerSocket(Integer.parseInt(where), 5, local);
			channel = server;
			loop = () -> acceptLoop(server);
		} else if (mode.equals("udp")) {
			DatagramSocket socket = new DatagramSocket(Integer.parseInt(where), local);
			channel = socket;
			loop = () -> udpLoop(socket);
		} else if (mode.equals("rtu") || mode.equals("ascii")) {
			FileInputStream in = new FileInputStream(where);
			FileOutputStream out = new FileOutputStream(where);
			channel = () -> { in.close(); out.close(); };
			loop = () -> serialLoop(in, out);
		} else {
			throw new IllegalArgumentException("mode must be tcp, udp, rtu or ascii: " + mode);
		}
		thread = new Thread(loop, "modbus-slave-" + mode);
		thread.setDaemon(true);
		thread.start();
	}

	/** @return the local port for tcp and udp */
	public int getPort() {
		return channel instanceof ServerSocket ? ((ServerSocket) channel).getLocalPort()
			: ((DatagramSocket) channel).getLocalPort();
	}

	@Override
	public void close() throws IOException {
		closed = true;
		channel.close();
		try {
			thread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java stubs/slave/ModbusSlave.java tcp|udp PORT | rtu|ascii DEVICE");
			System.exit(2);
		}
		ModbusSlave slave = new ModbusSlave(args[0], args[1]);
		System.out.println("Modbus slave stand-in: " + args[0] + " on "
			+ (args[0].startsWith("tcp") || args[0].startsWith("udp") ? "127.0.0.1:" + slave.getPort() : args[1]));
		slave.thread.join();
	}

	// ---------------------------------------------------------------- transports

	private void acceptLoop(ServerSocket server) {
		while (!closed) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(() -> tcpLoop(socket), "modbus-slave-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!closed) {
					System.err.println("slave: " + e);
				}
			}
		}
	}

	private void tcpLoop(Socket socket) {
		try (socket) {
			InputStream in = socket.getInputStream();
			while (!closed) {
				byte[] header = in.readNBytes(7);
				if (header.length < 7) {
					return;
				}
				int length = ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
				byte[] pdu = in.readNBytes(length - 1);
				byte[] reply = mbapReply(header, pdu);
				if (reply != null) {
					socket.getOutputStream().write(reply);
				}
			}
		} catch (IOException e) {
			// connection ended
		}
	}

	private void udpLoop(DatagramSocket socket) {
		byte[] buffer = new byte[65536];
		while (!closed) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				if (packet.getLength() < 8) {
					continue;
				}
				byte[] reply = mbapReply(Arrays.copyOf(buffer, 7), Arrays.copyOfRange(buffer, 7, packet.getLength()));
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!closed) {
					System.err.println("slave: " + e);
				}
			}
		}
	}

	private byte[] mbapReply(byte[] header, byte[] pdu) {
		byte[] answer = answer(header[6] & 0xFF, pdu);
		if (answer == null) {
			return null;
		}
		byte[] reply = Arrays.copyOf(header, 7 + answer.length);
		reply[4] = (byte) ((answer.length + 1) >> 8);
		reply[5] = (byte) (answer.length + 1);
		System.arraycopy(answer, 0, reply, 7, answer.length);
		return reply;
	}

	/** A frame ends when no byte has come for this long. */
	private static final int GAP_MS = 20;

	private void serialLoop(InputStream in, OutputStream out) {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		long last = 0;
		try {
			while (!closed) {
				int available = in.available();
				if (available > 0) {
					byte[] bytes = new byte[available];
					frame.write(bytes, 0, in.read(bytes));
					last = System.currentTimeMillis();
				} else {
					Thread.sleep(2);
				}
				byte[] reply = null;
				if (mode.equals("ascii")) {
					byte[] b = frame.toByteArray();
					if (b.length > 0 && b[b.length - 1] == (byte) asciiDelimiter) {
						frame.reset();
						int delimiter = asciiDelimiter;
						reply = asciiReply(b, delimiter);
					}
				} else if (frame.size() > 0 && System.currentTimeMillis() - last > GAP_MS) {
					reply = rtuReply(frame.toByteArray());
					frame.reset();
				}
				if (reply != null) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException | InterruptedException e) {
			if (!closed) {
				System.err.println("slave: " + e);
			}
		}
	}

	private byte[] rtuReply(byte[] frame) {
		if (frame.length < 4 || crc(frame, frame.length - 2) != ((frame[frame.length - 1] & 0xFF) << 8 | (frame[frame.length - 2] & 0xFF))) {
			return null;
		}
		byte[] answer = answer(frame[0] & 0xFF, Arrays.copyOfRange(frame, 1, frame.length - 2));
		if (answer == null) {
			return null;
		}
		byte[] reply = new byte[answer.length + 3];
		reply[0] = frame[0];
		System.arraycopy(answer, 0, reply, 1, answer.length);
		int crc = crc(reply, reply.length - 2);
		reply[reply.length - 2] = (byte) crc;
		reply[reply.length - 1] = (byte) (crc >> 8);
		return reply;
	}

	private byte[] asciiReply(byte[] frame, int delimiter) {
		String text = new String(frame, StandardCharsets.US_ASCII);
		int start = text.lastIndexOf(':');
		if (start < 0 || text.length() - start < 11 || text.charAt(text.length() - 2) != '\r') {
			return null;
		}
		byte[] bytes;
		try {
			bytes = java.util.HexFormat.of().parseHex(text.substring(start + 1, text.length() - 2));
		} catch (IllegalArgumentException e) {
			return null;
		}
		int sum = 0;
		for (byte b : bytes) {
			sum += b;
		}
		if ((sum & 0xFF) != 0) {
			return null;
		}
		byte[] answer = answer(bytes[0] & 0xFF, Arrays.copyOfRange(bytes, 1, bytes.length - 1));
		if (answer == null) {
			return null;
		}
		int lrc = bytes[0];
		for (byte b : answer) {
			lrc += b;
		}
		String reply = ":" + String.format("%02X", bytes[0] & 0xFF) + java.util.HexFormat.of().withUpperCase().formatHex(answer)
			+ String.format("%02X", -lrc & 0xFF) + "\r" + (char) delimiter;
		return reply.getBytes(StandardCharsets.US_ASCII);
	}

	public static int crc(byte[] bytes, int length) {
		int crc = 0xFFFF;
		for (int i = 0; i < length; i++) {
			crc ^= bytes[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			}
		}
		return crc;
	}

	// ---------------------------------------------------------------- the slave's answers

	/** Thrown to answer with an exception response. */
	private static final class Refusal extends Exception {
		final int code;

		Refusal(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	/**
	 * @param pdu function code and data
	 * @return the response PDU, or null for none (silent, broadcast, listen-only mode)
	 */
	synchronized byte[] answer(int unit, byte[] pdu) {
		lastUnit = unit;
		if (silent || pdu.length == 0) {
			return null;
		}
		int fc = pdu[0] & 0xFF;
		boolean restart = fc == 8 && pdu.length >= 3 && word(pdu, 1) == 1;
		if (listenOnly && !restart) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(fc);
		try {
			respond(fc, pdu, out);
			if (fc != 11) {
				eventCount++;
			}
		} catch (Refusal r) {
			out.reset();
			out.write(fc | 0x80);
			out.write(r.code);
		} catch (IndexOutOfBoundsException e) {
			out.reset();
			out.write(fc | 0x80);
			out.write(3);
		}
		boolean listenOnlyRequest = fc == 8 && pdu.length >= 3 && word(pdu, 1) == 4;
		return unit == 0 || listenOnlyRequest ? null : out.toByteArray();
	}

	private void respond(int fc, byte[] pdu, ByteArrayOutputStream out) throws Refusal {
		int address = pdu.length >= 3 ? word(pdu, 1) : 0;
		int count = pdu.length >= 5 ? word(pdu, 3) : 0;
		switch (fc) {
		case 1:
		case 2:
			check(count >= 1 && count <= 2000, 3);
			writeBits(out, fc == 1 ? coils : discreteInputs, address, count);
			break;
		case 3:
		case 4:
			check(count >= 1 && count <= 125, 3);
			writeWords(out, fc == 3 ? holdingRegisters : inputRegisters, address, count);
			break;
		case 5:
			check(count == 0xFF00 || count == 0, 3);
			checkRange(address, 1);
			coils[address] = count != 0;
			out.write(pdu, 1, 4);
			break;
		case 6:
			// A register may be wider than 16 bits: each further word goes to the next address.
			check(pdu.length >= 5 && pdu.length % 2 == 1, 3);
			// Modbus defines function 6 with exactly one 16-bit value, so the wider form accepted
			// here exists only in this stub.
			checkRange(address, (pdu.length - 3) / 2);
			for (int i = 3; i < pdu.length; i += 2) {
				holdingRegisters[address + (i - 3) / 2] = word(pdu, i);
			}
			out.write(pdu, 1, pdu.length - 1);
			break;
		case 7:
			out.write(pack(coils, 0, 8)[0]);
			break;
		case 8:
			diagnostics(pdu, out);
			break;
		case 11:
			writeWord(out, 0);
			writeWord(out, eventCount);
			break;
		case 15:
			check(count >= 1 && count <= 1968 && (pdu[5] & 0xFF) == (count + 7) / 8, 3);
			checkRange(address, count);
			for (int i = 0; i < count; i++) {
				coils[address + i] = (pdu[6 + i / 8] >> (i % 8) & 1) != 0;
			}
			out.write(pdu, 1, 4);
			break;
		case 16:
			check(count >= 1 && count <= 123 && (pdu[5] & 0xFF) == count * 2, 3);
			writeRegisters(pdu, 6, address, count);
			out.write(pdu, 1, 4);
			break;
		case 17:
			byte[] id = "Modbus slave stand-in".getBytes(StandardCharsets.US_ASCII);
			out.write(id.length + 2);
			out.write(1);
			out.write(0xFF);
			out.write(id, 0, id.length);
			break;
		case 22: {
			// AND mask then OR mask, each as wide as the register (one or more words).
			int width = (pdu.length - 3) / 2;
			// Modbus defines function 22 for one register with one 16-bit AND mask and one OR
			// mask; the wider masks accepted here exist only in this stub.
			check(width >= 2 && width % 2 == 0 && pdu.length == 3 + 2 * width, 3);
			checkRange(address, width / 2);
			for (int i = 0; i < width / 2; i++) {
				int and = word(pdu, 3 + 2 * i);
				int or = word(pdu, 3 + width + 2 * i);
				holdingRegisters[address + i] = (holdingRegisters[address + i] & and) | (or & ~and & 0xFFFF);
			}
			out.write(pdu, 1, pdu.length - 1);
			break;
		}
		case 23: {
			int writeAddress = word(pdu, 5);
			int writeCount = word(pdu, 7);
			check(count >= 1 && count <= 125 && writeCount >= 1 && writeCount <= 121
				&& (pdu[9] & 0xFF) == writeCount * 2, 3);
			checkRange(address, count);
			writeRegisters(pdu, 10, writeAddress, writeCount);
			writeWords(out, holdingRegisters, address, count);
			break;
		}
		case 43:
			check((pdu[1] & 0xFF) == 14, 1);
			deviceIdentification(pdu[2] & 0xFF, pdu[3] & 0xFF, out);
			break;
		default:
			throw new Refusal(1);
		}
	}

	private void diagnostics(byte[] pdu, ByteArrayOutputStream out) throws Refusal {
		int sub = word(pdu, 1);
		switch (sub) {
		case 0: // return query data
			break;
		case 1: // restart communications
			listenOnly = false;
			eventCount = 0;
			break;
		case 3: // change ASCII input delimiter: the character is the high byte of the data
			asciiDelimiter = pdu[3] & 0xFF;
			break;
		case 4: // force listen only mode
			listenOnly = true;
			break;
		case 10: // clear counters
			eventCount = 0;
			break;
		// Sub-functions that Modbus defines besides these, such as 2 and the counter reads from 11
		// up, get exception 1 in this stub.
		default:
			throw new Refusal(1);
		}
		out.write(pdu, 1, pdu.length - 1);
	}

	private void deviceIdentification(int code, int objectId, ByteArrayOutputStream out) throws Refusal {
		String[] objects = { "Test vendor", "SLAVE-1", "1.0", "http://localhost/", "Modbus slave stand-in",
			"Stand-in", "tests" };
		check(code >= 1 && code <= 4, 3);
		int last = code == 1 ? 2 : code == 4 ? objectId : objects.length - 1;
		int first = code == 4 ? objectId : objectId > last ? 0 : objectId;
		check(code != 4 || objectId < objects.length, 2);
		out.write(14);
		out.write(code);
		out.write(0x82); // regular identification, single objects too
		out.write(0); // more follows
		out.write(0); // next object id
		out.write(last - first + 1);
		for (int i = first; i <= last; i++) {
			byte[] value = objects[i].getBytes(StandardCharsets.US_ASCII);
			out.write(i);
			out.write(value.length);
			out.write(value, 0, value.length);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static void check(boolean ok, int code) throws Refusal {
		if (!ok) {
			throw new Refusal(code);
		}
	}

	private static void checkRange(int address, int count) throws Refusal {
		check(address + count <= TABLE_SIZE, 2);
	}

	private static int word(byte[] bytes, int index) {
		return ((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF);
	}

	private static void writeWord(ByteArrayOutputStream out, int value) {
		out.write(value >> 8);
		out.write(value);
	}

	private void writeRegisters(byte[] pdu, int offset, int address, int count) throws Refusal {
		checkRange(address, count);
		for (int i = 0; i < count; i++) {
			holdingRegisters[address + i] = word(pdu, offset + 2 * i);
		}
	}

	private static void writeWords(ByteArrayOutputStream out, int[] table, int address, int count) throws Refusal {
		checkRange(address, count);
		out.write(count * 2);
		for (int i = 0; i < count; i++) {
			writeWord(out, table[address + i]);
		}
	}

	private static void writeBits(ByteArrayOutputStream out, boolean[] table, int address, int count) throws Refusal {
		checkRange(address, count);
		byte[] bytes = pack(table, address, count);
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	private static byte[] pack(boolean[] table, int address, int count) {
		byte[] bytes = new byte[(count + 7) / 8];
		for (int i = 0; i < count; i++) {
			if (table[address + i]) {
				bytes[i / 8] |= 1 << (i % 8);
			}
		}
		return bytes;
	}
}
