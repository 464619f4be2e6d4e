// Plain stand-in for the game's server, which is not available. It binds 127.0.0.1 only and answers
// /login, /reg and /regzed, each reply computed from the request in the format GameClient reads;
// the accounts live in memory while it runs. One line per packet received goes to stdout.
// Run: java stubs/GameServerStub.java [port] [--sync <ms>] [--stop] [--busy <n>] [--idle <s>]
// Port 0 takes a free port; "LISTEN <port>" tells which. It stops after --idle seconds without a
// request (default 600) and on GET /quit.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class GameServerStub {
    static class Account {
        String name;
        int key;
        boolean loggedIn;
        int statusA;
        int commands;
        List<String> inbox = new ArrayList<>();
    }

    // zedKey (35 chars) -> account; /reg code entry binds one account to several zedKeys.
    static final Map<String, Account> byZed = new LinkedHashMap<>();
    // key -> the server time last sent to it, for the echo check.
    static final Map<Integer, Long> sentTime = new LinkedHashMap<>();
    // tile -> the notes written on that land (type 84), read back by type 85.
    static final Map<Integer, List<String>> notes = new LinkedHashMap<>();
    static long sync = 10000;
    static boolean stop;
    static int busy;
    static volatile long lastRequest = System.currentTimeMillis();
    static volatile boolean quit;

    public static void main(String[] args) throws Exception {
        int port = 18180;
        int idle = 600;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--sync" -> sync = Long.parseLong(args[++i]);
                case "--stop" -> stop = true;
                case "--busy" -> busy = Integer.parseInt(args[++i]);
                case "--idle" -> idle = Integer.parseInt(args[++i]);
                default -> port = Integer.parseInt(args[i]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", ex -> answer(ex, login(ex.getRequestBody().readAllBytes())));
        server.createContext("/regzed", ex -> answer(ex, regZed(ex.getRequestBody().readAllBytes())));
        server.createContext("/reg", ex -> answer(ex, reg(ex.getRequestBody().readAllBytes())));
        server.createContext("/quit", ex -> {
            quit = true;
            answer(ex, new byte[0]);
        });
        server.start();
        log("LISTEN " + server.getAddress().getPort());
        while (!quit && System.currentTimeMillis() - lastRequest < idle * 1000L) {
            Thread.sleep(200);
        }
        server.stop(0);
        log("STOP " + (quit ? "quit" : "idle"));
    }

    // A null reply is a malformed request and answers 400, which the client takes as an I/O failure.
    static void answer(HttpExchange ex, byte[] reply) throws IOException {
        lastRequest = System.currentTimeMillis();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(reply == null ? 400 : 200, reply == null || reply.length == 0 ? -1 : reply.length);
        if (reply != null && reply.length > 0) {
            ex.getResponseBody().write(reply);
        }
        ex.close();
    }

    /**
     * The body is packets back to back, each sized by its class: 1 = 16 + BE16 at [14..15], 2 = 24
     * if [13] is 31 else 59, 3 = 65. Reply: [0..3] class and key of the first packet, [7] item
     * count, [9..16] server time BE64, then items (code, BE16 length, data).
     */
    static byte[] login(byte[] b) {
        List<byte[]> packets = new ArrayList<>();
        for (int o = 0; o < b.length; ) {
            int size = b.length - o < 16 ? 0 : b[o] == 1 ? 16 + u16(b, o + 14) : b[o] == 2 ? (b[o + 13] == 31 ? 24 : 59) : b[o] == 3 ? 65 : 0;
            if (size == 0 || o + size > b.length) {
                log("RECV /login bad at=" + o + " length=" + b.length);
                return null;
            }
            packets.add(java.util.Arrays.copyOfRange(b, o, o + size));
            o += size;
        }
        if (packets.isEmpty()) {
            log("RECV /login bad length=0");
            return null;
        }
        // Messages stored before this exchange go to the player of its first packet.
        Account player = byKey(key(packets.get(0)));
        List<String> mail = new ArrayList<>();
        if (player != null) {
            mail.addAll(player.inbox);
            player.inbox.clear();
        }
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        List<Integer> codes = new ArrayList<>();
        item(items, codes, 100, bytes(sync, 8));
        for (byte[] p : packets) {
            int key = key(p);
            Account a = byKey(key);
            if (a != null) {
                a.loggedIn = true;
            }
            long echo = u(p, 5, 8);
            String line = "RECV /login class=" + p[0] + " key=" + hex(key) + " echo="
                    + (p[0] == 3 || echo == sentTime.getOrDefault(key, 0L) ? "ok" : "bad");
            if (p[0] == 1) {
                int type = p[13];
                byte[] payload = java.util.Arrays.copyOfRange(p, 16, p.length);
                log(line + " type=" + type + " payload=" + hex(payload));
                if (a != null) {
                    a.commands++;
                }
                if (type == 20) {
                    // Payload [len][name][text]: held for that player's next exchange.
                    Account to = byName(new String(payload, 1, payload[0] & 0xff, ISO_8859_1));
                    if (a != null && to != null) {
                        to.inbox.add(a.name + ": " + new String(payload, 1 + (payload[0] & 0xff), payload.length - 1 - (payload[0] & 0xff), ISO_8859_1));
                    }
                } else if (type == 89) {
                    item(items, codes, 89, ranking(a, payload[0], payload[1] & 0xff));
                } else if (type == 85) {
                    // A land's notes: the tile, then the last three notes written there, one a line.
                    List<String> list = notes.getOrDefault(u16(payload, 0), new ArrayList<>());
                    String text = String.join("\n", list.subList(Math.max(0, list.size() - 3), list.size()));
                    byte[] data = new byte[2 + text.length()];
                    System.arraycopy(payload, 0, data, 0, 2);
                    System.arraycopy(text.getBytes(ISO_8859_1), 0, data, 2, text.length());
                    item(items, codes, 85, data);
                } else {
                    if (type == 84) {
                        // A note written on a land: [tile][text].
                        notes.computeIfAbsent(u16(payload, 0), t -> new ArrayList<>())
                                .add(new String(payload, 2, payload.length - 2, ISO_8859_1));
                    }
                    item(items, codes, type, payload);
                }
                continue;
            }
            // Items of a session packet, up to its end or the 0 padding. Item 29 always has 5 data
            // bytes, whatever its declared length of 3 says.
            for (int o = 13; o < p.length && p[o] != 0; ) {
                int code = p[o];
                int len = code == 29 ? 5 : u16(p, o + 1);
                line += " item=" + code;
                if (code == 29) {
                    line += " sessionTime=" + (p[o + 3] & 0xff) + " statusA=" + (int) u(p, o + 4, 4);
                    if (a != null) {
                        a.statusA = (int) u(p, o + 4, 4);
                    }
                } else if (code == 18) {
                    line += " statusB=" + p[o + 3] + " statusC=" + p[o + 4];
                } else if (len > 0) {
                    line += " zed=" + new String(p, o + 3, len, ISO_8859_1);
                }
                o += 3 + len;
            }
            log(line);
        }
        for (String m : mail) {
            item(items, codes, 20, m.getBytes(ISO_8859_1));
        }
        if (stop) {
            stop = false;
            item(items, codes, 90, new byte[0]);
        }
        long now = System.currentTimeMillis();
        byte[] reply = new byte[17 + items.size()];
        System.arraycopy(packets.get(0), 0, reply, 0, 4);
        reply[7] = (byte) codes.size();
        System.arraycopy(bytes(now, 8), 0, reply, 9, 8);
        System.arraycopy(items.toByteArray(), 0, reply, 17, items.size());
        for (byte[] p : packets) {
            sentTime.put(key(p), now);
        }
        log("SEND /login time=" + now + " items=" + codes.toString().replace(" ", ""));
        return reply;
    }

    // [kind][requester's rank, 0 if unranked][rows] then rows of [name length][name][score BE32].
    static byte[] ranking(Account me, int kind, int n) {
        List<Account> all = new ArrayList<>(new LinkedHashSet<>(byZed.values()));
        all.sort(Comparator.comparingInt((Account x) -> score(x, kind)).reversed());
        List<Account> rows = all.subList(0, Math.min(n, all.size()));
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(kind);
        r.write(all.indexOf(me) + 1);
        r.write(rows.size());
        for (Account x : rows) {
            r.write(x.name.length());
            r.writeBytes(x.name.getBytes(ISO_8859_1));
            r.writeBytes(bytes(score(x, kind), 4));
        }
        return r.toByteArray();
    }

    // Kind 1 ranks by the last statusA, any other kind by the number of game commands sent.
    static int score(Account a, int kind) {
        return kind == 1 ? a.statusA : a.commands;
    }

    // Body: zedKey (35) + len + name. 13 + key when the name is 1..255 printable ASCII and no other
    // zedKey holds it; the name is then bound to this zedKey. Otherwise 3.
    static byte[] regZed(byte[] b) {
        if (b.length < 36) {
            log("RECV /regzed bad length=" + b.length);
            return null;
        }
        String zed = new String(b, 0, 35, ISO_8859_1);
        String name = new String(b, 36, b.length - 36, ISO_8859_1);
        Account a = byName(name);
        byte[] r;
        if (busy > 0) {
            busy--;
            r = new byte[] {8};
        } else if ((b[35] & 0xff) != name.length() || name.isEmpty() || !name.matches("[\\x20-\\x7e]+")
                || a != null && byZed.get(zed) != a) {
            r = new byte[] {3};
        } else {
            if (a == null) {
                a = new Account();
                a.name = name;
                CRC32 crc = new CRC32();
                crc.update((zed + name).getBytes(ISO_8859_1));
                a.key = (int) crc.getValue() & 0xffffff;
                a.key = a.key == 0 ? 1 : a.key;
            }
            byZed.put(zed, a);
            r = keyReply(a);
        }
        log("RECV /regzed zed=" + zed + " name=" + name + " -> " + result(r));
        return r;
    }

    /**
     * Body 01 00 + zedKey + code: 13 + key of the account of that name, now also bound to this
     * zedKey, else 3. Body 03 00 + zedKey: 25 without an account, 17 if it never logged in, else
     * 13 + key.
     */
    static byte[] reg(byte[] b) {
        if (b.length < 37 || b[1] != 0 || b[0] != 1 && b[0] != 3) {
            log("RECV /reg bad length=" + b.length);
            return null;
        }
        String zed = new String(b, 2, 35, ISO_8859_1);
        String name = new String(b, 37, b.length - 37, ISO_8859_1);
        Account a = b[0] == 1 ? byName(name) : byZed.get(zed);
        byte[] r;
        if (busy > 0) {
            busy--;
            r = new byte[] {8};
        } else if (b[0] == 1) {
            if (a != null) {
                byZed.put(zed, a);
            }
            r = a == null ? new byte[] {3} : keyReply(a);
        } else {
            r = a == null ? new byte[] {25} : a.loggedIn ? keyReply(a) : new byte[] {17};
        }
        log("RECV /reg " + (b[0] == 1 ? "code" : "check") + " zed=" + zed + (b[0] == 1 ? " name=" + name : "") + " -> " + result(r));
        return r;
    }

    static Account byKey(int key) {
        for (Account a : byZed.values()) {
            if (a.key == key) {
                return a;
            }
        }
        return null;
    }

    static Account byName(String name) {
        for (Account a : byZed.values()) {
            if (a.name.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    static byte[] keyReply(Account a) {
        return new byte[] {13, (byte) (a.key >> 16), (byte) (a.key >> 8), (byte) a.key};
    }

    static String result(byte[] r) {
        return r[0] == 13 ? "13 key=" + hex((int) u(r, 1, 3)) : String.valueOf(r[0]);
    }

    static void item(ByteArrayOutputStream out, List<Integer> codes, int code, byte[] data) {
        out.write(code);
        out.writeBytes(bytes(data.length, 2));
        out.writeBytes(data);
        codes.add(code);
    }

    static int key(byte[] p) {
        return (int) u(p, 1, 3);
    }

    static int u16(byte[] b, int off) {
        return (int) u(b, off, 2);
    }

    // Unsigned big-endian value of n bytes.
    static long u(byte[] b, int off, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = v << 8 | (b[off + i] & 0xff);
        }
        return v;
    }

    // Big-endian bytes of the low n bytes of v.
    static byte[] bytes(long v, int n) {
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            r[i] = (byte) (v >> 8 * (n - 1 - i));
        }
        return r;
    }

    static String hex(int key) {
        return String.format("%06x", key);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
