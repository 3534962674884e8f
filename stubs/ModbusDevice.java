/*
 * Stand-in for the Modbus/TCP I/O module (CIE-H10/H12/H14/M10, EZI-10) that SubActivity talks to.
 * No such device can be had here, so this plain server answers the frames SubActivity sends:
 * function 1 Read Coils, 3 Read Holding Registers (the input register), 5 Write Single Coil and
 * the 0x69 pulse write, with an exception reply for an address outside its coils or register
 * (code 2) or another function (code 1). It holds 8 coils from a coil base and one input
 * register, and listens on this machine only, one client at a time.
 *
 * java stubs/ModbusDevice.java PORT [COIL_BASE [INPUT_ADDR [INPUT]]]
 * A number typed on a line of its input becomes the new input register value; it serves until
 * it is stopped.
 */
package stubs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ModbusDevice extends Thread {
    final ServerSocket server;
    final int coilBase;
    final int inputAddr;
    volatile int coils;
    volatile int input;
    final Timer pulses = new Timer(true);
    Socket client;

    public ModbusDevice(int port, int coilBase, int inputAddr, int input) throws IOException {
        this.server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        this.coilBase = coilBase;
        this.inputAddr = inputAddr;
        this.input = input;
        setDaemon(true);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getCoils() {
        return coils;
    }

    public void setInput(int value) {
        input = value;
    }

    public void close() throws IOException {
        server.close();
        Socket s = client;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                client = s;
                serve(new DataInputStream(s.getInputStream()), s.getOutputStream());
            } catch (IOException e) {
                // The client left or the server was closed: wait for the next one.
            }
        }
    }

    void serve(DataInputStream in, OutputStream out) throws IOException {
        byte[] head = new byte[7];
        while (true) {
            in.readFully(head);
            int length = ((head[4] & 0xFF) << 8) | (head[5] & 0xFF);
            byte[] pdu = new byte[Math.max(length - 1, 0)];
            in.readFully(pdu);
            byte[] reply = answer(pdu);
            // The whole frame goes out in one write, as a device sends it.
            byte[] frame = Arrays.copyOf(head, 7 + reply.length);
            frame[2] = 0;
            frame[3] = 0;
            frame[4] = (byte) ((reply.length + 1) >> 8);
            frame[5] = (byte) (reply.length + 1);
            System.arraycopy(reply, 0, frame, 7, reply.length);
            out.write(frame);
            out.flush();
        }
    }

    /** Works out the reply PDU, function code first, for one request PDU. */
    synchronized byte[] answer(byte[] pdu) {
        int function = pdu.length > 0 ? pdu[0] & 0xFF : 0;
        int addr = pdu.length > 2 ? ((pdu[1] & 0xFF) << 8) | (pdu[2] & 0xFF) : -1;
        int word = pdu.length > 4 ? ((pdu[3] & 0xFF) << 8) | (pdu[4] & 0xFF) : 0;
        final int bit = addr - coilBase;
        switch (function) {
            case 1:
                if (bit < 0 || bit + word > 8) {
                    return exception(function, 2);
                }
                return new byte[] {1, 1, (byte) ((coils >> bit) & ((1 << word) - 1))};
            case 3:
                if (addr != inputAddr || word != 1) {
                    return exception(function, 2);
                }
                return new byte[] {3, 2, (byte) (input >> 8), (byte) input};
            case 5:
                if (bit < 0 || bit >= 8) {
                    return exception(function, 2);
                }
                set(bit, word == 0xFF00);
                return pdu;
            case 0x69:
                if (bit < 0 || bit >= 8 || pdu.length < 6) {
                    return exception(function, 2);
                }
                boolean on = (pdu[5] & 0xFF) == 0xFF;
                set(bit, on);
                if (on) {
                    pulses.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            set(bit, false);
                        }
                    }, word);
                }
                return pdu;
            default:
                return exception(function, 1);
        }
    }

    public synchronized void set(int bit, boolean on) {
        coils = on ? coils | (1 << bit) : coils & ~(1 << bit);
    }

    static byte[] exception(int function, int code) {
        return new byte[] {(byte) (function | 0x80), (byte) code};
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ModbusDevice device = new ModbusDevice(Integer.parseInt(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8,
                args.length > 2 ? Integer.parseInt(args[2]) : 0,
                args.length > 3 ? Integer.parseInt(args[3]) : 0);
        device.start();
        System.out.println("Modbus/TCP device on 127.0.0.1:" + device.getPort()
                + ", coils from " + device.coilBase + ", input register at " + device.inputAddr);
        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = lines.readLine()) != null; ) {
            device.setInput(Integer.parseInt(line.trim()));
            System.out.println("input = " + device.input);
        }
        device.join();
    }
}
