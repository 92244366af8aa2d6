/*
 * Drives ModbusMaster and RetryingExecutor over real connections to a ModbusSlave in the same JVM:
 * TCP and UDP on loopback, and RTU and ASCII over a socat pty pair. readAndWrite runs the same
 * four function codes on every transport and checks the slave's arrays. Other tests pin how
 * failures surface as ModbusException codes and help ids: exception responses, timeouts, a closed
 * connection and bad checksums. The last test uses a plain ServerSocket, because it needs a
 * response that the slave does not send. Teardown closes whatever connection, slave and socat
 * process the test created.
 */
package modbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import app.modbus.RegisterBlock2;
import app.modbus.ValueRegisterBlock;
import slave.ModbusSlave;
import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.io.UdpConnection;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * Requests built as the commands build them (ModbusMaster over RetryingExecutor, a frame codec and
 * a Connection) against the slave stand-in over TCP, UDP, and RTU and ASCII on a socat pty pair.
 */
@Timeout(value = 30, unit = TimeUnit.SECONDS)
class ModbusTransportTest {
	@TempDir
	static Path home;
	@TempDir
	Path dir;

	private ModbusSlave slave;
	/**
	 * Holds whichever connection the test opened, so teardown can close it whatever the transport.
	 */
	private Connection connection;
	private Process socat;

	@BeforeAll
	static void setHome() {
		// jSerialComm unpacks its native part under user.home
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void stop() throws Exception {
		if (connection != null)
			connection.close();
		if (slave != null)
			slave.close();
		if (socat != null) {
			socat.destroy();
			// Waits up to 5 seconds for socat to exit, so the pty ends are gone before the next
			// test.
			socat.waitFor(5, TimeUnit.SECONDS);
		}
	}

	private static RetryingExecutor executor(Connection connection, FrameCodec codec, int retries) {
		// Each try waits 300 ms, and retries adds further tries: with 2, a silent slave costs
		// three tries, at least 900 ms.
		RetryingExecutor executor = new RetryingExecutor(connection, codec, null, false, null);
		executor.setRetries(retries);
		executor.setInitialTimeout(300);
		return executor;
	}

	private static ModbusMaster master(RegisterBlock block, RetryingExecutor executor) {
		return new ModbusMaster(block, executor, 1, 253, true, true, false);
	}

	/** Writes and reads back holding registers (fc 16, 3) and coils (fc 15, 1). */
	private void readAndWrite(RetryingExecutor executor) throws Exception {
		BigValueFlags flags = new BigValueFlags();
		Value[] written = { Unit.int16.fromLong(0x1234), Unit.int16.fromLong(0xBEEF), Unit.int16.fromLong(7) };
		// Writes 0x1234, 0xBEEF and 7 to registers 100 to 102 in one request; the middle one lands
		// in holdingRegisters[101].
		master(new RegisterBlock2(flags, Unit.int16, 100, written), executor).writeMultipleRegisters(100, 3);
		assertEquals(0xBEEF, slave.holdingRegisters[101]);

		slave.holdingRegisters[201] = 0x5678;
		Value[] read = Unit.int16.createArray(2);
		master(new RegisterBlock2(flags, Unit.int16, 200, read), executor).readHoldingRegisters(200, 2);
		assertEquals(0x5678, read[1].asLong());

		Value[] bits = { Unit.int1.one, Unit.int1.zero, Unit.int1.one };
		master(new ValueRegisterBlock(10, bits), executor).writeMultipleCoils(10, 3);
		// The coil pattern 1, 0, 1 must land at 10 to 12.
		assertTrue(slave.coils[10] && !slave.coils[11] && slave.coils[12]);

		slave.coils[21] = true;
		Value[] coils = Unit.int1.createArray(2);
		master(new ValueRegisterBlock(20, coils), executor).readCoils(20, 2);
		// Coil 20 was never set and stays 0; coil 21 was preset and reads 1.
		assertEquals(0, coils[0].asLong());
		assertEquals(1, coils[1].asLong());
	}

	private RetryingExecutor tcp(int retries) throws Exception {
		slave = new ModbusSlave("tcp", "0");
		// The socket is opened here, so the executor is handed a connection that is already open.
		SocketConnection socket = new SocketConnection("127.0.0.1", slave.getPort(), "", 0, null);
		socket.open();
		connection = socket;
		return executor(socket, new TcpFrameCodec(), retries);
	}

	/** @return the two ends of a new pty pair */
	private String[] ptyPair() throws Exception {
		Path a = dir.resolve("a"), b = dir.resolve("b");
		// Each link is a symlink that socat creates only once its pty exists.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b)
			.redirectErrorStream(true).start();
		// Waits up to 100 times 50 ms, about 5 seconds, for both links; toRealPath then returns
		// the pty devices the links point to.
		for (int i = 0; i < 100 && !(Files.exists(a) && Files.exists(b)); i++)
			Thread.sleep(50);
		return new String[] { a.toRealPath().toString(), b.toRealPath().toString() };
	}

	private RetryingExecutor serial(String framing, String port, int retries) throws Exception {
		SerialConnection serial = new SerialConnection(port, null);
		serial.open();
		connection = serial;
		// 19200 baud, 8 data bits, 1 stop bit and even parity, set only after the port is open.
		serial.setParameters(19200, 8, 1, "even");
		serial.setRtsControl("high");
		// RTU frames go through RtuTransport; every other framing gets the ASCII codec.
		return executor(serial, framing.equals("rtu") ? new RtuTransport() : new AsciiFrameCodec(), retries);
	}

	@Test
	void readsAndWritesOverTcp() throws Exception {
		readAndWrite(tcp(0));
	}

	@Test
	void readsAndWritesOverUdp() throws Exception {
		slave = new ModbusSlave("udp", "0");
		UdpConnection udp = new UdpConnection("127.0.0.1", slave.getPort(), "", 0, null);
		udp.open();
		connection = udp;
		readAndWrite(executor(udp, new TcpFrameCodec(), 0));
	}

	@Test
	void readsAndWritesOverRtu() throws Exception {
		String[] pty = ptyPair();
		slave = new ModbusSlave("rtu", pty[0]);
		readAndWrite(serial("rtu", pty[1], 0));
	}

	@Test
	void readsAndWritesOverAsciiAndChangesTheDelimiter() throws Exception {
		String[] pty = ptyPair();
		slave = new ModbusSlave("ascii", pty[0]);
		RetryingExecutor executor = serial("ascii", pty[1], 0);
		readAndWrite(executor);
		// Diagnostics sub-function 3: the new delimiter is the high byte of the data word.
		executor.transact(new ModbusRequest(1, 8, -1, new byte[] { 0, 3, '!', 0 }));
		// The second run proves that master and slave both switched to the new delimiter.
		readAndWrite(executor);
	}

	@Test
	void exceptionResponseReachesTheCallerWithItsCode() throws Exception {
		RetryingExecutor executor = tcp(2);
		Value[] read = Unit.int16.createArray(1);
		ModbusException ex = assertThrows(ModbusException.class,
			() -> master(new RegisterBlock2(new BigValueFlags(), Unit.int16, ModbusSlave.TABLE_SIZE, read), executor)
				.readHoldingRegisters(ModbusSlave.TABLE_SIZE, 1));
		assertEquals(2, ex.getExceptionCode());
		// Marks the exception as coming from the slave's response, not from the executor.
		assertTrue(ex.isFromResponse());

		// Function 65 is one the slave does not handle; the response carries code 1, Illegal
		// Function.
		ex = assertThrows(ModbusException.class, () -> executor.transact(new ModbusRequest(1, 65, 0, new byte[0])));
		assertEquals(1, ex.getExceptionCode());
	}

	@Test
	void silentSlaveTimesOutAfterTheRetries() throws Exception {
		RetryingExecutor executor = tcp(2);
		slave.silent = true;
		long start = System.nanoTime();
		ModbusException ex = assertThrows(ModbusException.class,
			() -> executor.transact(new ModbusRequest(1, 3, executor.nextTransactionId(), new byte[] { 0, 0, 0, 1 })));
		// With every try timed out, the executor reports code 11 and help id C001.
		assertEquals(11, ex.getExceptionCode());
		assertEquals("C001", ex.getHelpId());
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(3 * 300), "three tries of 300 ms");
	}

	@Test
	void lostConnectionIsReportedNotThrownAsNull() throws Exception {
		RetryingExecutor executor = tcp(1);
		connection.close();
		ModbusException ex = assertThrows(ModbusException.class,
			() -> executor.transact(new ModbusRequest(1, 3, executor.nextTransactionId(), new byte[] { 0, 0, 0, 1 })));
		// Closing the connection before the request must give a ModbusException with help id I100
		// rather than some other exception.
		assertEquals("I100", ex.getHelpId());
	}

	/** Answers the next request arriving on the device end with the given frame, in another thread. */
	private static Thread answer(FileInputStream in, FileOutputStream out, byte[] frame) {
		Thread device = new Thread(() -> {
			try {
				// Waits up to 100 times 10 ms for the request to arrive, then reads what is
				// available and writes the canned frame.
				for (int i = 0; i < 100 && in.available() == 0; i++)
					Thread.sleep(10);
				in.read(new byte[in.available()]);
				out.write(frame);
			} catch (Exception e) {
				// An exception here ends only this thread; the test sees the result through the
				// executor's failure.
				throw new IllegalStateException(e);
			}
		});
		device.start();
		return device;
	}

	@Test
	void badCrcAndLrcAreRefused() throws Exception {
		String[] pty = ptyPair();
		// A Read Holding Registers response with the value 0x002A and its CRC bytes swapped
		byte[] rtu = { 1, 3, 2, 0, 0x2A, 0, 0 };
		int crc = ModbusSlave.crc(rtu, 5);
		// crc is computed over the first five bytes, and its high byte is stored first here.
		rtu[5] = (byte) (crc >> 8);
		rtu[6] = (byte) crc;
		// The same with the LRC D1 instead of D0
		byte[] ascii = ":010302002AD1\r\n".getBytes();
		ModbusRequest request = new ModbusRequest(1, 3, -1, new byte[] { 0, 0, 0, 1 });
		// The test plays the device on pty[0] itself, with no slave, so it controls every byte of
		// the reply.
		try (FileInputStream in = new FileInputStream(pty[0]); FileOutputStream out = new FileOutputStream(pty[0])) {
			RetryingExecutor rtuExecutor = serial("rtu", pty[1], 0);
			Thread device = answer(in, out, rtu);
			ModbusException ex = assertThrows(ModbusException.class, () -> rtuExecutor.transact(request));
			device.join();
			// A bad CRC is reported with help id S501.
			assertEquals("S501", ex.getHelpId());

			// Reuses the open serial connection with the ASCII codec, so both checks share one pty
			// pair.
			RetryingExecutor asciiExecutor = executor(connection, new AsciiFrameCodec(), 0);
			device = answer(in, out, ascii);
			ex = assertThrows(ModbusException.class, () -> asciiExecutor.transact(request));
			device.join();
			assertEquals("S307", ex.getHelpId());
			// A bad LRC gives help id S307 and code 11, the same code as a timeout.
			assertEquals(11, ex.getExceptionCode());
		}
	}

	@Test
	void exceptionsWithCodeZeroAreEqual() {
		// Code 0 has no help id of its own
		assertEquals(new ModbusException(0, null, null, true), new ModbusException(0, null, null, true));
	}

	/** With long messages a read of 2048 bits takes 256 data bytes, whose count its length byte can't hold. */
	@Test
	void longCoilAndInputReadsAreTakenByTheirDataLength() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			Thread device = new Thread(() -> {
				try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
					for (int fc = 1; fc <= 2; fc++) {
						// Each request is 12 bytes: a 7-byte MBAP header, the function code, a
						// 2-byte address and a 2-byte count.
						byte[] request = in.readNBytes(12);
						// 9 header and PDU bytes plus 256 data bytes: 2048 bits at 8 per byte.
						byte[] response = new byte[9 + 256];
						// Echoes the transaction id so the reply matches the request.
						System.arraycopy(request, 0, response, 0, 2);
						response[4] = 1;
						// Length field 0x0103 = 259: unit id, function code, count byte and 256
						// data bytes. The count byte at index 8 stays 0, since 256 does not fit in
						// it.
						response[5] = 3;
						response[6] = 1;
						response[7] = (byte) fc;
						// Sets the top bit of the last data byte, which is bit 2047; all other
						// bits stay 0.
						response[9 + 255] = (byte) 0x80;
						socket.getOutputStream().write(response);
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			device.start();
			SocketConnection socket = new SocketConnection("127.0.0.1", server.getLocalPort(), "", 0, null);
			socket.open();
			connection = socket;
			RetryingExecutor executor = executor(socket, new TcpFrameCodec(), 0);
			Value[] coils = Unit.int1.createArray(2048);
			new ModbusMaster(new ValueRegisterBlock(0, coils), executor, 1, 300, false, true, true).readCoils(0, 2048);
			// Only correct if the master sizes the data from the header length rather than the
			// count byte.
			assertEquals(1, coils[2047].asLong());
			Value[] inputs = Unit.int1.createArray(2048);
			new ModbusMaster(new ValueRegisterBlock(0, inputs), executor, 1, 300, false, true, true).readDiscreteInputs(0, 2048);
			assertEquals(1, inputs[2047].asLong());
			device.join();
		}
	}
}
